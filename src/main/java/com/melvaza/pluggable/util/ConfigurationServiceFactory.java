package com.melvaza.pluggable.util;

import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.service.Service;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Provides access to the registered ConfigurationService.
 *
 */
public final class ConfigurationServiceFactory
{
   private static Log mLogger = LogFactory.getLog(ConfigurationServiceFactory.class);
   private static volatile ConfigurationService mCachedServices;

   /**
    * Set the ConfigurationService to be used.
    * @param service the Service to be used by getService()
    */
   @Autowired
   public void setConfigurationService(ConfigurationService service)
   {
      // This instance setter writes the static field, so an injection through any instance
      // replaces the service that every caller of getService() sees.
      mCachedServices = service;
   }

   /**
    * Get the current ConfigurationService
    * @return the ConfigurationService instances
    * @throws PluggableRuntimeException if no ConfigurationService has been registered with this factory
    */
   public static ConfigurationService getService()
   {
      if (null == mCachedServices)
      {
         throw new PluggableRuntimeException("A Configuration Service has not been registered.");
      }

      return mCachedServices;
   }

  public static <T extends ConfigurationService> ConfigurationService initService(Class<T> serviceClass, String userDefinedConfigurationFileName, Map<String, String> globalProperties)
  {
  	// Only the first successful initialization builds a service. Later calls return the cached one
  	// and ignore their class, file name and properties.
  	if (null == mCachedServices)
		{
			synchronized (ConfigurationServiceFactory.class)
			{
				// If the class is not assignable, the field stays null and null is returned. If
				// construction fails, the error is logged and rethrown.
				if (null == mCachedServices && Service.isAssignable(serviceClass, ConfigurationService.class) )
				{
					try {
					// The service class needs a declared constructor taking exactly one String,
					// the configuration file name.
					T service =  serviceClass.getDeclaredConstructor(new Class[]{String.class}).newInstance(userDefinedConfigurationFileName);
					if(null != globalProperties)
					{
						// Global properties are applied after construction, so they override any
						// keys of the same name the constructor loaded.
						service.setGlobalConfigurationProperties(globalProperties);
					}
					mCachedServices = service;
					}
					catch (Exception e) {
						mLogger.error(e);
						throw new PluggableRuntimeException(e);
					}
										
				}
			}
		}

		return mCachedServices;
	  	  	
  }
   /**
    * Private constructor - not instantiable.
    *
    */
   private ConfigurationServiceFactory()
   {
      // Never get called
   }

}
