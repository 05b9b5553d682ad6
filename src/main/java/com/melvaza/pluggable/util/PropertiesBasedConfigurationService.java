package com.melvaza.pluggable.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads provider and global configuration properties from a properties file
 * loaded from the classpath.
 *
 */
public class PropertiesBasedConfigurationService implements ConfigurationService
{
   private static final String SERVICE_PROVIDERS_NAME = "service.providers";

   private static final String GLOBAL_CONFIGURATION_PREFIX = "service.global";
   
   private Properties mConfigurationProperties;
   
   private Properties mGlobalConfigurationProperties;

   private String mConfigPropertiesFilename;

   public PropertiesBasedConfigurationService()
   {
   }

   /**
    * Reads the given configuration file, as ConfigurationServiceFactory.initService expects.
    * @param fileName the configuration file on the class path
    * @throws IOException if the file cannot be read
    */
   public PropertiesBasedConfigurationService(String fileName) throws IOException
   {
      setConfigPropertiesFilename(fileName);
      initProperties();
   }

   public void setConfigPropertiesFilename(String fileName)
   {
      mConfigPropertiesFilename = fileName;
   }

   public String getConfigPropertiesFilename()
   {
      return mConfigPropertiesFilename;
   }

   /**
    * Loads the provider property
    * @param providerName key value of the provider property
    * 
    * @return Properties the associated properties based on provider name
    */
   public Properties getProviderProperties(String providerName)
   {
      // Strip off everything up to and including "providerName."
      String prefix = providerName + ".";
      // Keys are cut after the prefix: with providerName "MyProvider", "MyProvider.a" becomes "a".
      int idx = prefix.length();

      Properties providerProperties = new Properties();
      // stringPropertyNames() skips entries whose key or value is not a String.
      for (String key : mConfigurationProperties.stringPropertyNames())
      {
         if (key.startsWith(prefix))
         {
            providerProperties.setProperty(key.substring(idx), mConfigurationProperties.getProperty(key));
         }
      }
      return providerProperties;
   }
   
   /**
    * Loads list of provider names
    * 
    * @return A List containing the names of configured providers
    */
   public List<String> getProviderNames()
   {
      String nameList = mConfigurationProperties.getProperty(SERVICE_PROVIDERS_NAME);
      if (null != nameList) {
    	  // Names are split on commas without trimming, so "a, b" yields "a" and " b". The list is
    	  // fixed-size, and null is returned when the key is absent.
    	  return Arrays.asList(nameList.split(","));
      }
      return null;
   }

   /**
    * Access Global Configuration Property
    * 
    * @param key The name of the property to get the value of 
    * @return The value of the property or null if it is not set
    */
   public String getGlobalConfigurationProperty(String key)
   {
      return mGlobalConfigurationProperties.getProperty(key);
   }

   /**
    * Set a Global Property, only if it has no value yet
    *
    * @param key The name of the property to set 
    * @param value The value of the property to set in the inited Global context
    */
   public void setGlobalConfigurationProperty(String key, String value)
   {
      if ( StringUtil.isEmpty( mGlobalConfigurationProperties.get(key) ) ) 
      {
         mGlobalConfigurationProperties.put(key, value);
      }
   }

   /**
    * Set Global Properties 
    *
    * @param globalProperties Map containing all key/value pairs 
  */
   public void setGlobalConfigurationProperties( Map<String,String> globalProperties )
   {
       // Unlike the single-key setter, this overwrites existing values.
       mGlobalConfigurationProperties.putAll( globalProperties );
   }

   /**
    * Initializes property
    * @throws IOException if the file that contains properties cannot be read
    */
   public void initProperties() throws IOException
   {
      // This must run before any other method; until it does, both property sets are null.
      mConfigurationProperties = new Properties();

      // The class loader resolves the name without a leading slash. A missing resource gives a
      // null stream, and load then throws.
      try (InputStream stream =
         PropertiesBasedConfigurationService.class.getClassLoader().getResourceAsStream(getConfigPropertiesFilename()))
      {
         mConfigurationProperties.load(stream);
      }

      // Global settings are the "service.global." keys with the prefix removed:
      // "service.global.x=1" becomes "x=1". They are held in a separate Properties object, so
      // setting them later leaves mConfigurationProperties unchanged.
      mGlobalConfigurationProperties = getProviderProperties( GLOBAL_CONFIGURATION_PREFIX );
   }
}
