package com.melvaza.pluggable.service;

import java.util.Properties;

/**
 * Provides base level information about a provider component.  The provider
 * component is intended to be a container of information about what a provider does (an implementation of IProviderResolver uses that information). 
 * Objects of this class contain only a string representation of the provider name 
 * and a String-String implementation of java.util.Properties for getting the provider properties 
 * 
 */
public class ProviderComponent {

	private String mProviderComponentName;
	private Properties mProviderProperties;

	public ProviderComponent (String providerName, Properties providerProperties) { 

		mProviderComponentName = providerName;
		mProviderProperties = providerProperties;
	}

	public String getProviderName() { 

		return mProviderComponentName;
	}

	/**
	 * Returns an instance of the properties of the provider object.
	 */
	public Properties getProperties() { 

		return mProviderProperties;
	}
	
	/**
	 * @return the provider class name from the provider properties
	 * @throws ApplicationException 
	 */
	public String getPluggableClass() throws ApplicationException
	{
		return this.getProperties().getProperty("provider.classname");		
	}
}
