/*
 * Resolves an authentication provider ID to a configured Provider by combining a classpath file
 * that maps IDs to class names with connector details fetched from the registry through
 * ConnectorsAdaptorClient. The mapping is loaded once during class initialization into a shared
 * volatile field that later lookups read. Reads and writes to the registry both use the same
 * default context properties, and failures are logged and rethrown as PluggableRuntimeException.
 */
package com.melvaza.pluggable.util;

import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.ConnectorsAdaptorClient;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.common.ConfigException;
import com.melvaza.wcm.service.iwovregistry.utils.IwovComponentNames;
import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Loads provider classes based on the provider ID, using the provider mapping
 * file and the connector details stored in the registry, and saves connector
 * details back to the registry.
 * 
 */
public final class AuthenticationProviderUtil {

	/**
	 * Replaced as a whole by loadProviderMapping rather than changed in place, so readers see
	 * either the previous or the new complete mapping.
	 */
	private static volatile Properties providerMappingProps = null;

	private static final String PROVIDER_MAPPING_FILE = "/META-INF/provider-mapping.properties";
	private static final Log LOGGER;
	static {
		// The logger must be assigned before the mapping load, because a load failure logs through
		// it; an exception thrown here surfaces as an ExceptionInInitializerError.
		LOGGER = LogFactory.getLog(AuthenticationProviderUtil.class);
		loadProviderMapping();
	}
	/**
	 * An enumeration which lists the known authentication handlers.
	 */
	public enum AuthHandlers {
		GOOGLEDRIVE("Google OAuth");
		private String name;

		private AuthHandlers(String name) {
			setName(name);
		}

		private void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
	}
	/** private constructor since the class will not be instantiated. **/
	private AuthenticationProviderUtil() {

	}

	/**
	 * Loads into a local object and publishes it only after a full load; a missing resource gives
	 * a null stream, which makes load throw and is wrapped like any read error.
	 */
	public static void loadProviderMapping() {
		Properties mapping = new Properties();
		try (InputStream stream = AuthenticationProviderUtil.class
				.getResourceAsStream(PROVIDER_MAPPING_FILE)) {
			mapping.load(stream);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new PluggableRuntimeException(e);
		}
		providerMappingProps = mapping;
	}

	public static String getProviderClassName(String providerId) {
		// Returns null for an ID that the mapping does not list.
		return providerMappingProps.getProperty(providerId);
	}

	/**
	 * Get the default ContextProperties
	 * 
	 * @return default ContextProperties to use by handlers
	 */
	public static ContextProperties getDefaultProperties()
			throws ConfigException {
		// Each call builds a fresh object aimed at the TeamSite service, with a 2000 timeout and
		// no retries; a failed service ID lookup propagates as ConfigException.
		ContextProperties props = new ContextProperties();
		String serviceId = ServiceIdUtil
				.getServiceIdForComponent(IwovComponentNames.TeamSite.name());
		props.setServiceId(serviceId);
		props.setRequestType("REST");
		props.setConnectionTimeOut(2000);
		props.setMaxRetry(0);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("default context properties: " + props);
		}

		return props;
	}

	public static Provider getConfiguredProvider(String providerId) {
		try {
			ConnectorsAdaptorClient client = new ConnectorsAdaptorClient();
			Map<String, String> map = client.getConnectorDetails(providerId,
					getDefaultProperties());
			JSONObject jObj = new JSONObject(map);
			Properties providerProperties = getMapFromObject(jObj);
			// When the registry holds no details for this provider, each declared property that has
			// a metadata default gets it instead. The class is found through the mapping file.
			if (providerProperties.isEmpty()) {
				String className = providerMappingProps.getProperty(providerId);
				Map<String, PropertyMetadata> propertyMetadata = ServiceProviderUtil
						.getPropertyMetadata(className);
				for (Map.Entry<String, PropertyMetadata> entry : propertyMetadata
						.entrySet()) {
					if (entry.getValue().getDefaultValue() != null)
						providerProperties.setProperty(entry.getKey(), entry
								.getValue().getDefaultValue());
				}
			}
			// A class name supplied by the registry takes precedence; otherwise the mapping file's
			// entry for this ID is used.
			if (providerProperties.get("provider.classname") == null)
				providerProperties.put("provider.classname",
						providerMappingProps.getProperty(providerId));
			return ServiceProviderUtil.newProvider(providerProperties);
		} catch (Exception exception) {
			// Any failure along the way, including creating the provider, is logged and rethrown
			// wrapped.
			LOGGER.error(exception.getMessage(), exception);
			throw new PluggableRuntimeException(exception);
		}
	}

	public static void saveProviderDetails(Map<String, String> setMap,
			String connectorId) {
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Setting Connector:" + connectorId + " Details");
			}
			ConnectorsAdaptorClient client = new ConnectorsAdaptorClient();
			String setResponse = client.setConnectorDetails(connectorId, setMap,
					getDefaultProperties());
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Response from IR:" + setResponse);
			}
		} catch (ConfigException ce) {
			// ConfigException from the context or the client call is wrapped; other runtime
			// exceptions propagate unchanged.
			LOGGER.error(" Error setting connector details"
					+ ce.getLocalizedMessage(), ce);
			throw new PluggableRuntimeException(ce);
		}
	}

	/**
	 * Copies each key with its string value; if a JSON error occurs midway, it is logged and the
	 * entries collected so far are returned.
	 */
	private static Properties getMapFromObject(JSONObject jObj) {
		Properties providerProperties = new Properties();
		try {
			Iterator it = jObj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = jObj.getString(key);
				providerProperties.setProperty(key, value);
			}
		} catch (JSONException exception) {
			LOGGER.error(exception.getMessage(), exception);
		}
		return providerProperties;
	}

}
