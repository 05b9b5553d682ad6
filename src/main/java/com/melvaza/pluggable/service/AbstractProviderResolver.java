/*
 * Resolves named providers from configurations that subclasses supply as ProviderComponent
 * objects. Those configurations are turned into typed provider properties once and kept in a
 * static map shared by every resolver instance until clearCache empties it. getProvider builds a
 * provider from its properties on first request and keeps it in a per-instance cache so later
 * requests reuse the same object. It then checks the provider against the requested class and
 * interfaces, and binds the caller's stored context to session-oriented providers. getProviders
 * runs every configured name through getProvider, and the static helpers validate or describe a
 * configuration without caching anything.
 */
package com.melvaza.pluggable.service;

import com.melvaza.pluggable.PluggableInterfaceFactory;
import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.ValidationException;
import com.melvaza.pluggable.util.ServiceProviderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * <p>The provider resolver maintains its set of provider configurations and uses them to create providers. The 
 * resolver obtains these configurations once, caches them until the cache is cleared, and sources them in an 
 * implementation-specific manner.  The resolver also maintains a cache of the newly created providers to ensure 
 * that there exists only one instance of a given provider.</p>
 * 
 * <p>The abstract provider resolver maintains providers' properties in a hash map and leaves it to its subclasses 
 * to supply the provider components from an implementation-specific source.</p>
 * </pre>
 * 
 */
public abstract class AbstractProviderResolver implements IProviderResolver {
    
	/**
	 * Supplies the raw configurations; it is called only when the static properties cache is
	 * empty.
	 */
	protected abstract List<ProviderComponent> getProviderComponents() throws ApplicationException;
	
	private final Log mLogger = LogFactory.getLog(this.getClass());


	private transient Map<String, Provider<?>> mProviders = new HashMap<String, Provider<?>>();

	/**
	 * Static, and therefore shared across all resolver instances and subclasses; null means the
	 * configurations have not been loaded yet.
	 */
	protected static AtomicReference<Map<String, Provider.Properties>> mProviderProperties = new AtomicReference<Map<String, Provider.Properties>>();
	
    /**
     * This method is used to retrieve the current list of default properties for the provider, as a map of provider 
     * metadata objects.
     * 
     * @throws ValidationException 
     * 
     */
    public static Map<String, PropertyMetadata> getPropertyMetadata(String javaClassName) throws ValidationException {
    	
    	// An instance is created only to get its default properties object, whose metadata is
    	// returned.
    	Provider<Provider.Properties> p = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
    	return p.getProperties().getMetadata();       
    }

    public static void validate(Properties properties) throws ValidationException {
		
		if (properties == null) {
			throw new ValidationException("Null Properties file.");
		}
		
		// Only the class-name key is checked here; all other checks are left to the properties
		// type of that class after it has loaded the given values.
		if (!properties.containsKey("provider.classname")) {
			throw new ValidationException("No CLASSNAME property.");
		}
		
		String javaClassName = properties.getProperty("provider.classname");
		
		Provider<Provider.Properties> provider = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
		Provider.Properties providerProperties = provider.getProperties(properties);
		providerProperties.validate();
	}
	
   /**
    * Clears the cached provider properties.
    */
    public void clearCache() {

    	// Setting null makes the next getProviderProperties call reload from
    	// getProviderComponents; providers already in this instance's cache are kept.
    	mProviderProperties.set(null);
    }
    
    @Override
	public Map<String, Provider<?>> getProviderCache() {
		
		// The map is transient, so after deserialization it is null and is rebuilt empty here.
		if (null == mProviders) {
			mProviders = new HashMap<String, Provider<?>>();	
		}
		
		return mProviders;
	}

	@SuppressWarnings("unchecked") 
    @Override
	public <T> T getProvider(IRequestContext rc, String name, Class<T> providerClass, Class<?>... providerInterfaces)
			throws ApplicationException {
        // Providers are created lazily and once per name; a name missing from the configuration
        // returns null instead of throwing.
        if (!getProviderCache().containsKey(name)) {
            Map<String, Provider.Properties> providerProperties = getProviderProperties();
            if (!providerProperties.containsKey(name)) {
                return null;
            }
            try {
                getProviderCache().put(name, ServiceProviderUtil.newProvider(providerProperties.get(name)));
            } catch (ValidationException e) {
                throw new ApplicationException(e);
            }
        }
        Provider rawProvider = getProviderCache().get(name);
        // A provider of the wrong type also yields null, and it stays cached for later requests
        // that ask for a matching type.
        if (!Service.isAssignable(rawProvider.getClass(), providerClass, providerInterfaces)) {
            return null;
        }

        T provider = providerClass.cast(rawProvider);
        if (provider instanceof SessionOriented) {
            SessionOriented sessionProvider = SessionOriented.class.cast(provider);
            // The context stored in the request's session map is reused unless it is missing or no
            // longer valid, in which case the provider builds a new one.
            if (!rc.getProviderContexts().containsKey(name) || !rc.getProviderContexts().get(name).isValid()) {
                rc.getProviderContexts().put(name, sessionProvider.newContext(rc));
            }
            SessionOriented.Context context = rc.getProviderContexts().get(name);
            // Because one cached provider instance serves every caller of this resolver, the
            // context is reattached to the current request and its modified flag is reset before
            // it becomes the provider's active context.
            context.setRequestContext(rc);
            context.setModified(false);
            sessionProvider.setContext(context);
        }

        return provider;
    }

	@SuppressWarnings("unchecked") 
	protected Map<String, Provider.Properties> getProviderProperties()
	throws ApplicationException { 
		// Loads only when the cache is empty; each component's class is instantiated to obtain its
		// properties type, which then parses the component's raw values.
		if (mProviderProperties.get() == null) {
			List<ProviderComponent> pc = getProviderComponents();
			Map<String, Provider.Properties> allProviders = 
					new HashMap<String, Provider.Properties>(pc.size());
			for (ProviderComponent providerComponent : pc) {
				try {
					String javaClassName = providerComponent.getPluggableClass();
					Provider<Provider.Properties> provider = 
							ServiceProviderUtil.newProvider(javaClassName);
					Provider.Properties providerProperties = provider.getProperties(
							providerComponent.getProperties());
					allProviders.put(
							providerComponent.getProviderName(), 
							providerProperties);
				}
				catch(Exception e) { 
					// A failing component is logged and left out, so the map may hold fewer
					// entries than there are components.
					mLogger.error("Omitting erroneous provider " + providerComponent.getProviderName(), e); 
				}
			}
			mProviderProperties.set(allProviders);
		}
		return mProviderProperties.get();
	}

    @Override
    public <T> List<T> getProviders(IRequestContext rc, Class<T> providerClass, Class<?>... providerInterfaces)
            throws ApplicationException {
        List<T> providers = new ArrayList<T>();
        Map<String, Provider.Properties> providerProperties = getProviderProperties();
        // A failure for one provider does not stop the loop, and names that yield null are
        // skipped, so the list holds only providers that matched.
        for (String providerName : providerProperties.keySet()) {
            try {
                T provider = getProvider(rc, providerName, providerClass, providerInterfaces);
                if (provider == null) {
                    continue;
                }
                providers.add(provider);
            } catch (Throwable t) {
                mLogger.error("Omitting erroneous provider " + providerName, t);
            }
        }
        return providers;
    }
}
