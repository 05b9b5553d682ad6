package com.melvaza.pluggable.util;

import com.melvaza.pluggable.service.ApplicationException;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Defines the "interface" for reading configuration properties.
 * 
 */
public interface ConfigurationService
{
   /**
    * Loads the Provider properties based on provider name.
    * 
    * For example, a provider named MyProvider has the following properties:
    * MyProvider.a=0, MyProvider.b=0 ...
    * 
    * You can pass in MyProvider and then get back a Properties object that contains all properties that start with MyProvider, excluding "MyProvider.".
    * 
    * @param providerName key value of the provider property
    * @return Properties the associated properties based on provider name
    */
   public abstract Properties getProviderProperties(String providerName);
   
   /**
    * Loads list of provider names
    * 
    * @return A List containing the names of configured providers
    */
   public abstract List<String> getProviderNames() throws ApplicationException;

   /**
    * Access Global Configuration Property
    *
    * @param key The name of the property to get the value of 
    * @return The value of the property
    */
   public String getGlobalConfigurationProperty(String key);

   /**
    * Set a Global Property 
    *
    * @param key The name of the property to set 
    * @param value The value of the property to set in the inited Global context
    */
   public void setGlobalConfigurationProperty(String key, String value);

   /**
    * Set Global Properties 
    *
    * @param globalProperties Map containing all key/value pairs 
    */
   public void setGlobalConfigurationProperties(Map<String,String> globalProperties);

}
