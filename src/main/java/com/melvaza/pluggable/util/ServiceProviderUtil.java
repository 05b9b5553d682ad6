package com.melvaza.pluggable.util;

import com.melvaza.pluggable.PluggableInterfaceFactory;
import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.ValidationException;
import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.content.ContentProvider;
import com.melvaza.pluggable.service.content.Searchable;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.ConnectorsAdaptorClient;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.utils.IwovComponentNames;
import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods to support Provider implementations and instantiations
 *
 */
public final class ServiceProviderUtil {

    /**
     * No instantiation.
     */
    private ServiceProviderUtil() {
    }

    /**
     * Log object.
     */
    private static final Log LOGGER = LogFactory.getLog(ServiceProviderUtil.class);

    /**
     * OTDSCookie.
     */
    public static final String OTDS_COOKIE = "IWOTDS";

    /**
     * Display name.
     */
    public static final String DISPLAY_NAME = "displayName";

    /**
     * DEFAULT_VALUE.
     */
    public static final String DEFAULT_VALUE = "defaultValue";

    /**
     * TYPE.
     */
    public static final String TYPE = "type";

    /**
     * IS_VISIBLE.
     */
    public static final String IS_VISIBLE = "isVisible";

    /**
     * DESCRIPTION.
     */
    public static final String DESCRIPTION = "description";

    /**
     * The one and only cache of Provider instances.
     * Resides in a reference for atomic operations.
     */
    private static final AtomicReference<Map<Code, Provider>> ALLPROVIDERS
        = new AtomicReference<Map<Code, Provider>>();

    /**
     * Accessor for the one and only cache of Provider instances.
     *
     * @return provider cache.
     */
    public static Map<Code, Provider> getAllProviders() {
        // Both caches are filled together by initCache, so a null in either one reloads both from
        // the registry.
        if (ALLPROVIDERS.get() == null) {
            initCache();
        }
        return ALLPROVIDERS.get();
    }
    /**
     * The one and only cache of ProviderName to ProviderCode mapping.
     * Resides in a reference for atomic operations.
     */
    private static final AtomicReference<Map<String, Code>> ALLNAMECODES
        = new AtomicReference<Map<String, Code>>();

    /**
     * Accessor for one and only cache of ProviderName to ProviderCode mapping.
     *
     * @return nameCode map.
     */
    private static Map<String, Code> getAllNameCodes() {
        if (ALLNAMECODES.get() == null) {
            initCache();
        }
        return ALLNAMECODES.get();
    }
    /**
     * Accessor for the one and only cache of Provider names.
     *
     * @return set of Provider names.
     */
    public static Set<String> getAllConfiguredNames() {
        return getAllNameCodes().keySet();
    }
    /**
     * Flush the cache of Provider instances.
     */
    public static void flushCache() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("flushCache()");
        }

        // Nulling both references makes the next accessor call rebuild both maps from the
        // registry.
        ALLPROVIDERS.set(null);
        ALLNAMECODES.set(null);
    }

    /**
     * Retrieve a provider based on code.
     * @param <T> generic type extending Provider interface.
     * @param code code of the provider.
     * @param providerClass provider class.
     * @param providerInterfaces providerInterfaces.
     * @return the provider.
     */
    public static <T> T getProvider(final Code code,
                                    final Class<T> providerClass,
                                    final Class<?>... providerInterfaces) {
        if (code == null) {
            return null;
        }
        if (providerClass == null) {
            return null;
        }

        // A code missing from the cache forces a full reload from the registry, so providers
        // registered after the last load are found. A code still absent after the reload yields
        // null, and every such lookup repeats the reload.
        if (!getProviders(providerClass, providerInterfaces).containsKey(code)) {
            flushCache();
        }

        return getProviders(providerClass, providerInterfaces).get(code);
    }

    /**
     * Retrieve a provider based on name.
     * @param <T> generic type extending Provider interface.
     * @param name name of the provider.
     * @param providerClass provider class.
     * @param providerInterfaces providerInterfaces.
     * @return the provider.
     */
    public static <T> T getProvider(final String name,
                                    final Class<T> providerClass,
                                    final Class<?>... providerInterfaces) {
        if (name == null) {
            return null;
        }
        if (providerClass == null) {
            return null;
        }

        // Names are resolved only against the cached name map. An unknown name returns null
        // without reloading, unlike a cache miss on the code.
        Code code = getAllNameCodes().get(name);
        if (code == null) {
            return null;
        }

        if (!getProviders(providerClass, providerInterfaces).containsKey(code)) {
            flushCache();
        }

        return getProviders(providerClass, providerInterfaces).get(code);
    }

    /**
     * Accessor for the one and only cache of Provider instances.
     * Filters for provider type(s) to the provided Class.
     *
     * @param <T> generic type extending Provider interface.
     * @param providerClass provider class.
     * @param providerInterfaces providerInterfaces.
     * @return map of Provider.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<Code, T> getProviders(final Class<T> providerClass,
                                             final Class<?>... providerInterfaces) {
        if (providerClass == null) {
            return Collections.emptyMap();
        }

        // A new TreeMap is built on every call and ordered by Code. It is keyed by each provider's
        // own code rather than by its cache key.
        final Map<Code, T> providers = new TreeMap<Code, T>();

        for (Provider<?> provider : getAllProviders().values()) {

            // providerInterfaces narrows the match further. Only providers passing
            // Service.isAssignable are cast and returned.
            if (Service.isAssignable(provider.getClass(),
                                     providerClass,
                                     providerInterfaces)) {
                providers.put(provider.getProperties().getCode(),
                              providerClass.cast(provider));
            }
        }

        return providers;
    }

    /**
     * Create a new provider based on a properties object.
     *
     * @param properties
     *            new provider properties including the class name of the
     *            provider.
     * @return new updated provider instance.
     * @throws ValidationException
     *             Exception if property validation fails.
     */
    public static Provider newProvider(final Properties properties) throws ValidationException {
        String javaClassName = properties.getProperty("provider.classname");

        // The raw properties are converted to the provider's own Properties type before init, so
        // provider-specific parsing happens there.
        Provider<Provider.Properties> provider = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
        final Provider.Properties providerProperties = provider.getProperties(properties);
        provider.init(providerProperties);
        return provider;
    }

    /**
     * Create a new provider based on a properties object.
     *
     * @param providerProperties
     *            new provider properties including the class name of the
     *            provider.
     * @return new updated provider instance.
     * @throws ValidationException
     *             Exception if property validation fails.
     */
    public static Provider newProvider(final Provider.Properties providerProperties) throws ValidationException {
        String javaClassName = providerProperties.getClassName();

        Provider<Provider.Properties> provider = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);

        provider.init(providerProperties);
        return provider;
    }

    /**
     * Create a new provider based on a class name.
     *
     * @param javaClassName
     *            new provider classname.
     * @return new provider instance.
     * @throws ValidationException
     *             Exception if property validation fails.
     */
    public static Provider newProvider(final String javaClassName) throws ValidationException {
        // init is not called, so the instance carries only its default properties.
        return PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
    }

    /*
     * Routine to initialize the cache of Provider instances from the registry.
     */
    private static void initCache() {
        try {
            Map<Code, Provider> providers = new HashMap<Code, Provider>();
            Map<String, Code> codeNames = new HashMap<String, Code>();

            try {
                //Get ServiceId for IwovComponentNames.TeamSite
                String serviceId = ServiceIdUtil.getServiceIdForComponent(IwovComponentNames.TeamSite.name());
                ContextProperties props = new ContextProperties();
                props.setServiceId(serviceId);
                props.setRequestType("REST");
                props.setConnectionTimeOut(2000);
                props.setMaxRetry(0);
                ConnectorsAdaptorClient client = new ConnectorsAdaptorClient();
                //get the complete registry json: It will return Providers as well as Connectors details
                String response = client.getContentSourceConnectorDetails("Provider_", props);
                JSONObject jsonObject = new JSONObject(response);
                // The loop trusts totalCount, not the array length. If totalCount is larger,
                // getJSONObject throws and the inner catch keeps only the providers built so far.
                int numOfProviders = jsonObject.getInt("totalCount");
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < numOfProviders; i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    Properties providerProperties = getMapFromObject(jObj);
                    Provider<?> provider = newProvider(providerProperties);

                    String providerName = provider.getProperties().getName();
                    Code providerCode = provider.getProperties().getCode();

                    // Duplicate names or codes overwrite earlier entries, so the last registry
                    // entry wins in each map.
                    codeNames.put(providerName, providerCode);
                    providers.put(providerCode, provider);
                }
            } catch (Exception exception) {
                //TODO: Yet to handle remote invocation exception.
                LOGGER.error(exception.getMessage(), exception);
            }
            // This runs even when the registry call or parsing failed, because the inner catch
            // swallows the error. The caches then hold only the providers built before the
            // failure, possibly none. Being non-null, they are not reloaded until flushCache.
            ALLPROVIDERS.set(providers);
            ALLNAMECODES.set(codeNames);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new PluggableRuntimeException(e);
        }
    }

    /*
     * Method to convert json object to a Properties object.
     */
    private static Properties getMapFromObject(JSONObject jObj) {
        Properties providerProperties = new Properties();
        try {
            // A value that is not a string is copied as its text.
            Iterator it = jObj.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jObj.optString(key);
                providerProperties.setProperty(key, value);
            }
        } catch (JSONException exception) {
            LOGGER.error(exception.getMessage(), exception);
        }
        return providerProperties;
    }


    /**
     * Routine to get the accessible metadata about each of the provider properties for a given Java class name.
     *
     * @param javaClassName
     *            class name of the provider.
     * @return a map of property metadata instances.
     * @throws ValidationException
     *             Exception if property validation fails.
     */
    public static Map<String, PropertyMetadata> getPropertyMetadata(final String javaClassName)
        throws ValidationException {
        // Metadata comes from a fresh instance that has not been initialized.
        Provider provider = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
        return provider.getProperties().getMetadata();
    }

    /**
     * Method to validate Properties object by obtaining underlying provider specific properties object.
     *
     * @param properties
     *            Properties object to validate.
     * @throws ValidationException
     *             failed validation.
     */
    public static void validate(final Properties properties) throws ValidationException {
        // A null object and a missing provider.classname both fail before any class is loaded. The
        // remaining checks are done by the provider's own Properties.validate.
        if (properties == null) {
            LOGGER.error("Invalid Properties");
            throw new ValidationException("Invalid Properties");
        } else if (!properties.containsKey("provider.classname")) {
            LOGGER.error("Invalid Properties");
            throw new ValidationException("Invalid Property className");
        } else {
            String javaClassName = properties.getProperty("provider.classname");
            Provider provider = PluggableInterfaceFactory.newInstance(javaClassName, Provider.class);
            final Provider.Properties providerProperties = provider.getProperties(properties);
            providerProperties.validate();
        }
    }


    /**
     * This routine generates a unique provider code based on a maximum value code to start from.
     *
     * @param maxCode
     *            maximum current provider code that exists in the system.
     * @return the next valid provider code that is usable.
     */
    public static Code getProviderCode(int maxCode) {
        // maxCode is only the starting point; the result is not checked against the cache here.
        return new Code(maxCode).next();
    }

    /**
     * Routine gets an ContentProvider instance.
     * @param code Code for the provider
     * @param className ClassName of the provider
     * @return ContentProvider instance
     */
    public static ContentProvider getContentProvider(final String code, final String className) {

        Code providerCode = Code.fromString(code);
        Class cls = null;
        ContentProvider provider = null;
        try {
            // The class is loaded by name, and Provider.class is passed as an extra interface
            // filter. A class that is not found is wrapped in PluggableRuntimeException, while a
            // code with no matching provider returns null.
            cls = Class.forName(className);
            provider = (ContentProvider) getProvider(providerCode, cls, Provider.class);
        } catch (ClassNotFoundException exception) {
            LOGGER.error("Failed to get the ContentProvider instance for "
            + className + " with code " + code);
            throw new PluggableRuntimeException(exception);
        }
        return provider;

    }

    /**
    * Routine to get options to be used in calling ContentProvider methods.
    * @param provider ContentProvider
    * @param csOptions Options to be initialized to Provider
    * @param request HttpServletRequest
    * @return Options instance
    */
    public static ContentProvider.Options getOptions(final ContentProvider provider,
                                                     final Map<String, Object> csOptions,
                                                     final HttpServletRequest request) {

        ContentProvider.Options options = provider.getOptions();

        // The OTDS cookie is read only for options that accept it. The value put is null when the
        // request lacks the cookie.
        if (options instanceof Searchable.IOtdsOptions) {
            String iwOTDSSSO = getCookie(request, OTDS_COOKIE);
            csOptions.put(OTDS_COOKIE, iwOTDSSSO);
        }

        // csOptions is the caller's map and is changed in place: it gains the provider and, for
        // OTDS options, the cookie value.
        csOptions.put("provider", provider);
        options.init(csOptions);
        return options;
    }

     /**
     * Search cookies request to extract cookie of type name.
     *
     * @param request The HttpServletRequest
     * @param name The name of the cookie to retrieve
     * @return The cookies value or null if no cookie of type name
     */
    private static String getCookie(final HttpServletRequest request, final String name) {
        // getCookies returns null when the request has no cookies. The first cookie whose name
        // matches exactly is used.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Routine to get the accessible metadata about each of the provider properties
     * for a given Java class name.
     *
     * @param providerType
     *            class name of the provider.
     * @return a map of property metadata instances.
     */
    public static Map<String, Map<String, String>> getPropertiesMetadata(final String providerType) {

        Map<String, PropertyMetadata> metadata = null;
        Map<String, String> map = null;
        Provider provider = null;
        try {
            // The name is trimmed before lookup. A creation failure is logged and rethrown.
            provider = newProvider(providerType.trim());
        } catch (Exception e) {
            LOGGER.error("Failed to get the " + providerType + " instance", e);
            throw new PluggableRuntimeException(e);
        }
        metadata = provider.getProperties().getMetadata();
        // A LinkedHashMap keeps the order in which the metadata map iterates its properties.
        Map<String, Map<String, String>> propertiesMap = new LinkedHashMap<>();
        for (Map.Entry<String, PropertyMetadata> entry : metadata.entrySet()) {
            PropertyMetadata pmEntry = entry.getValue();
            map = new HashMap<>();
            map.put(DISPLAY_NAME, pmEntry.getDisplayName());
            map.put(DEFAULT_VALUE, pmEntry.getDefaultValue());
            // Values are flattened to strings: the type as its enum name and visibility as "true"
            // or "false".
            map.put(TYPE, pmEntry.getType().name());
            map.put(IS_VISIBLE, String.valueOf(pmEntry.getIsVisible()));
            map.put(DESCRIPTION, pmEntry.getDescription(null));
            propertiesMap.put(entry.getKey(), map);
        }
        return propertiesMap;
    }
}
