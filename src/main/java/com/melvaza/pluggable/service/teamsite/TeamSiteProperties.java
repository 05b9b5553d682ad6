/*
 * Declares the TeamSite connection settings as property metadata with defaults and required flags,
 * and registers them when an instance is constructed. Typed getters read the settings back for
 * TeamSiteClient. getPort picks the plain or SSL port by protocol. The default server, OS and
 * endian values are passed on to the CSSDK factory.
 */
package com.melvaza.pluggable.service.teamsite;

import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.service.AbstractSessionOrientedProvider;
import com.melvaza.pluggable.service.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * TeamSiteProperties
 *
 */
public class TeamSiteProperties extends AbstractSessionOrientedProvider.Properties implements TeamSiteProvider.Properties {

	private static final long serialVersionUID = 2483438968090211995L;

	private final Log logger = LogFactory.getLog(getClass());

	///////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////

	/*
	 * Property names
	 */
	private static final String TEAMSITE_HOST_NAME_PROPERTY = "teamsite.provider.host";
	private static final String TEAMSITE_PORT_NAME_PROPERTY = "teamsite.provider.port";
	private static final String TEAMSITE_SSLPORT_NAME_PROPERTY = "teamsite.provider.sslport";
	/**
	 * Public key names, so other code can read or write these settings directly by key.
	 */
	public static final String PROTOCOL_PROPERTY = "teamsite.provider.protocol";
	public static final String TEAMSITE_COOKIE_NAME_PROPERTY = "teamsite.provider.cookiename";
	
	public static final String CSSDK_CFG_PATH_PROPERTY 	= "teamsite.provider.cssdk.cfg.path";
	public static final String CSSDK_SSL_KEY_LOCATION_PROPERTY 	= "teamsite.provider.cssdk.ssl.key.location";
	public static final String TEAMSITE_DEFAULT_SERVER_PROPERTY 	= "teamsite.provider.defaultTSServer";
	public static final String TEAMSITE_HOST_OS_PROPERTY = "teamsite.provider.ts.server.os";
	public static final String TEAMSITE_SERVER_ENDIAN_PROPERTY = "teamsite.provider.ts.server.endian";
	
	public static final String ENABLE_SSO_PROPERTY = "teamsite.provider.enablesso";
	/*
	 * Default property values.
	 */
	private static final String TEAMSITE_PROVIDER_CLASSNAME_DEFAULT = "com.melvaza.pluggable.service.teamsite.TeamSiteProvider";
	
	/* Default name of the cookie carrying the TeamSite session. */
	private static final String TEAMSITE_COOKIE_NAME_DEFAULT = AUTH_COOKIE_NAME;
	/**
	 * Evaluates to the string "false".
	 */
	public static final String ENABLE_SSO_DEFAULT = Boolean.FALSE.toString();
	public static final String PROTOCOL_DEFAULT=Service.Properties.PROTOCOL_HTTP;

	/**
	 * Optional, and its default is the fully qualified TeamSiteProvider class name in this
	 * package.
	 */
	public static final PropertyMetadata TEAMSITE_CLASSNAME = new PropertyMetadata.PropertyMetadataBuilder("provider.classname")
	.defaultValue(TEAMSITE_PROVIDER_CLASSNAME_DEFAULT)
	.type(PropertyMetadata.Type.OPTIONAL).build();
	
	/**
	 * Optional, with AUTH_COOKIE_NAME as its default value.
	 */
	public static final PropertyMetadata TEAMSITE_COOKIE_NAME = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_COOKIE_NAME_PROPERTY)
	.defaultValue(TEAMSITE_COOKIE_NAME_DEFAULT)
	.type(PropertyMetadata.Type.OPTIONAL).build();
	
	/**
	 * server name
	 */
	public static final PropertyMetadata TEAMSITE_HOST = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_HOST_NAME_PROPERTY)
	.type(PropertyMetadata.Type.REQUIRED).build();
	
	/**
	 * Plain port, returned by getPort for any protocol other than HTTPS.
	 */
	public static final PropertyMetadata TEAMSITE_PORT = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_PORT_NAME_PROPERTY)
	.defaultValue(Service.Properties.PORT_80).type(PropertyMetadata.Type.OPTIONAL).build();
	
	/**
	 * Returned by getPort only when the protocol equals PROTOCOL_HTTPS.
	 */
	public static final PropertyMetadata TEAMSITE_SSLPORT = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_SSLPORT_NAME_PROPERTY)
	.defaultValue(Service.Properties.PORT_443).type(PropertyMetadata.Type.OPTIONAL).build();
	
	/**
	 * Defaults to PROTOCOL_HTTP, so getPort returns the plain port unless HTTPS is configured.
	 */
	public static final PropertyMetadata PROTOCOL = new PropertyMetadata.PropertyMetadataBuilder(PROTOCOL_PROPERTY)
	.defaultValue(PROTOCOL_DEFAULT).type(PropertyMetadata.Type.OPTIONAL).build();
	
	
	/**
	 * Required and has no default. TeamSiteClient.getFactory passes it on as defaultTSServer,
	 * where a null value throws.
	 */
	public static final PropertyMetadata TEAMSITE_DEFAULT_SERVER = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_DEFAULT_SERVER_PROPERTY)
	.type(PropertyMetadata.Type.REQUIRED).build();
	
	/**
	 * Required, and passed to the factory as ts.server.endian.
	 */
	public static final PropertyMetadata TEAMSITE_SERVER_ENDIAN = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_SERVER_ENDIAN_PROPERTY)
	.type(PropertyMetadata.Type.REQUIRED).build();
	
	/**
	 * Required, passed to the factory as ts.server.os, and declared under the
	 * TEAMSITE_HOST_OS_PROPERTY key.
	 */
	public static final PropertyMetadata TEAMSITE_SERVER_OS = new PropertyMetadata.PropertyMetadataBuilder(TEAMSITE_HOST_OS_PROPERTY)
	.type(PropertyMetadata.Type.REQUIRED).build();
	
	
	/**
	 * Reuses the shared-session metadata from Service.Properties, which isSharedSession reads as a
	 * boolean.
	 */
	public static final PropertyMetadata SHARED_SESSION = Service.Properties.SHARED_SESSION;



	/**
	 * Constructor
	 */
	public TeamSiteProperties() {
		// Registers each setting's metadata with the base properties. TEAMSITE_PORT is not among
		// the settings registered here.
		setProperty(PROTOCOL);
		setProperty(TEAMSITE_HOST);
		setProperty(TEAMSITE_SSLPORT);
		setProperty(TEAMSITE_DEFAULT_SERVER);
		setProperty(TEAMSITE_SERVER_OS);
		setProperty(TEAMSITE_SERVER_ENDIAN);
		
		
		setProperty(TeamSiteProperties.TEAMSITE_CLASSNAME);
		setProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME);
		setProperty(TeamSiteProperties.SHARED_SESSION);
		
	}

	/**
	 * @see Properties#getHost()
	 * 
	 */
	public String getHost() {
		return getProperty(TeamSiteProperties.TEAMSITE_HOST);
	}

	public String getPort() {
		// Example: a protocol equal to PROTOCOL_HTTPS gives the SSL port setting. Any other value,
		// null included, fails the equals and gives the plain port.
		if (Service.Properties.PROTOCOL_HTTPS.equals(getProtocol())){
			return getProperty(TeamSiteProperties.TEAMSITE_SSLPORT);
		}
		return getProperty(TeamSiteProperties.TEAMSITE_PORT);
	}

	/**
	 * @see Properties#getProtocol()
	 * 
	 */
	@Override
    public String getProtocol() {
		return getProperty(TeamSiteProperties.PROTOCOL);
	}

	@Override
    public String getServerOs() {
		// Looked up by the raw key string rather than through the metadata object, unlike
		// getServerEndian.
		return getProperty(TeamSiteProperties.TEAMSITE_HOST_OS_PROPERTY);
	}
	
	@Override
    public String getDefaultTSServer() {
		// Also looked up by the raw key string rather than the metadata object.
		return getProperty(TeamSiteProperties.TEAMSITE_DEFAULT_SERVER_PROPERTY);
	}
	
	public String getServerEndian() {
		return getProperty(TeamSiteProperties.TEAMSITE_SERVER_ENDIAN);
	}
	
	/**
	 * @see Properties#getSsoCookieName()
	 * @return teamsite cookie name
	 */
	@Override
    public String getSsoCookieName() {
		// Returns the stored name, which may be empty. TeamSiteClient.getSsoCookieName replaces an
		// empty result with its default name.
		return getProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME);
	}

	/**
	 * @see Properties#isSharedSession()
	 */
	@Override
    public boolean isSharedSession() {
		return getBooleanProperty(TeamSiteProperties.SHARED_SESSION);
	}

	public void setSsoCookieName(String cookieName) {
		// Overrides the cookie name that login, logout and getSSOUser use. An empty string here
		// makes TeamSiteClient fall back to its default.
		setProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME, cookieName);
	}
}
