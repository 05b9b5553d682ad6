/*
 * Connects to a TeamSite server through the CSSDK factory, logs users in and ties each session to
 * a cookie for single sign-on. getInstance shares one client per properties name through a static
 * cache, and refresh drops a cached entry when its properties change. login must run before
 * getUser or getGroupsForUser for a user name, because both read the CSClient that login stores.
 * getSSOUser instead builds a new client from the cookie on each call. SDK failures reach callers
 * as TeamSiteException.
 */
package com.melvaza.pluggable.service.teamsite;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.factory.CSFactory;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.Service;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * TeamSiteClient
 */
public class TeamSiteClient {
	private final Log logger = LogFactory.getLog(getClass());
	
	/**
	 * Static, so every caller in the JVM shares it. It is keyed by the properties name, giving one
	 * client per connection configuration.
	 */
	private static Map<String,TeamSiteClient> clientCache = 
		new ConcurrentHashMap<String,TeamSiteClient>();
	
	/**
	 * Passed to factory.getClient as the application context, both on login and on SSO lookup.
	 */
	public static final String TEAMSITE_APPLICTION_CONTEXT = "teamsiteprovier";


	///////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////
	
	private CSFactory csFactory;
	/**
	 * Per-instance map from user name to the client that login created. ConcurrentHashMap rejects
	 * null keys, so looking up a null name throws.
	 */
	private final Map<String, CSClient> csClients = new ConcurrentHashMap<String, CSClient>();
	private Properties teamSiteProperties;

	///////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////
	public TeamSiteClient(Properties teamSiteProperties) {
		// Properties must be set first because initCSFactory reads them through getFactory. With
		// the order reversed, getFactory would dereference a null properties field.
		setProperties(teamSiteProperties);
		csFactory = initCSFactory();		
	}
		
	///////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////
	
	/**
	 * Get Teamsite CSFactory
	 * @return
	 */
	public CSFactory getCSFactory() {
		return csFactory;
	}

	/**
	 * Create an instance of the TeamsiteClient for a connection properties.
	 * @param properties
	 * @return
	 */
	public static TeamSiteClient getInstance(Properties properties) {
		// Fast path without the lock when a client for this name is already cached.
		if (!getClients().containsKey(properties.getName())) {
			synchronized (clientCache) {
				// A new client is still built under the lock, but putIfAbsent keeps whichever one
				// was stored first, so every caller for a name gets the same instance.
				TeamSiteClient client = new TeamSiteClient(properties);
				getClients().putIfAbsent(properties.getName(),client);
			}
		}
		return getClients().get(properties.getName());
	}

	/**
	 * Get the provider connection properties
	 * @return
	 */
	public Properties getProperties() {
		return teamSiteProperties;
	}


	public String getSsoCookieName() {
		String cookieName = getProperties().getSsoCookieName();
		// Only an empty string falls back to the default name. A null from the properties is
		// returned as null.
		if ("".equals(cookieName)) {
		  cookieName = Properties.AUTH_COOKIE_NAME;
		}
		return cookieName;
	}


	public TeamSiteUser getUser(String userName, Service.Context context) {
		try {			
			CSFactory factory = getCSFactory();
			CSClient csClient = csClients.get(userName);
			// The factory check comes first, so a missing factory raises API_LOOKUP_ERROR_KEY even
			// when the user has a stored client.
			if (factory == null) {
				logger.error("Error getting CSSDK API Client.");
				TeamSiteException e = new TeamSiteException("Error getting TeamSite Factory.");
				e.setErrorKey(TeamSiteException.API_LOOKUP_ERROR_KEY);
				throw e;
			}
			else if(csClient != null)
				return new TeamSiteUser(csClient.getCurrentUser());
			else {
				// No login has stored a client under this name, so the caller gets null rather
				// than an exception.
				logger.error("Error in getUser: no csClient found for " + userName);
				return null;
			}
				
		}
		catch (TeamSiteException e) {
			// Rethrown unchanged so that its error key is not replaced by the generic wrapper
			// below.
			throw e;
		}
		catch (Exception e) {
			// Any other failure, such as a null userName rejected by the map, becomes a
			// TeamSiteException keyed USER_LOOKUP_ERROR_KEY.
			logger.error("Error in getUser.", e);
			TeamSiteException cse = new TeamSiteException("Error while looking up user " + userName);
			cse.setErrorKey(TeamSiteException.USER_LOOKUP_ERROR_KEY);
			throw cse;			
		}
	}
	
	/*
	 * Get all of the ids for the groups of which a user is a member.
	 */
	public Collection<String> getGroupsForUser(String userId) throws TeamSiteException {
		if (logger.isDebugEnabled())
			logger.debug("getGroupsForUser: " + userId);
		// A set, so each name appears once, and it holds group names, not ids.
		Collection<String> teamSiteGroupIds = new HashSet<String>();
		CSGroup group;

		try {
			// Groups come from the client that logged in under userId.
			CSUser user = csClients.get(userId).getCurrentUser();
			CSIterator groupIter = user.getParentGroups(true);
			Collection<CSGroup > groups = new HashSet<CSGroup>();
			// Each raw SDK iterator entry is cast to CSGroup.
			while (groupIter.hasNext())
				groups.add((CSGroup)groupIter.next());
				
			if (logger.isDebugEnabled())
				logger.debug("getGroupsForUser: " + userId + " returns CS groups " + groups);
			Iterator<CSGroup> i = groups.iterator();
			
			while (i.hasNext()) {
				group = i.next();
				// Collects getName(), so two distinct groups that share a name become one entry.
				teamSiteGroupIds.add(group.getName());
			}
		}
		catch (CSException e) {
			logger.error("Error getting groups for user " + userId, e);
			// Only CSException is wrapped, keyed ERROR_GET_USER_GROUPS. Other runtime errors pass
			// through unchanged.
			throw new TeamSiteException(e, TeamSiteException.ERROR_GET_USER_GROUPS);
		}
		if (logger.isDebugEnabled())
			logger.debug("getGroupsForUser: " + userId + " returns " + teamSiteGroupIds);
		return teamSiteGroupIds;
	}
		

	public TeamSiteUser getSSOUser(Service.Context context) {
		// Reads the session string that login stored under the same cookie name.
		String teamSiteTicketString = context.getRequestContext().getCookie(getSsoCookieName());
		logger.info("getSSOUser: validating the cookie value");
		// A null or empty cookie means there is no SSO session, so the method returns null.
		if (StringUtils.isNotEmpty(teamSiteTicketString)) {
			try {
				CSFactory factory = getFactory();
				// Each SSO lookup builds a new factory and a client from the cookie value. It does
				// not reuse the clients kept by login.
				CSClient client = factory.getClient(teamSiteTicketString,
						Locale.getDefault(), TEAMSITE_APPLICTION_CONTEXT, null);
				CSUser user = client.getCurrentUser();
				return new TeamSiteUser(user);
			} catch (CSException e) {
				logger.error("Error getting CS client from cookie.", e);
				// Wrapped without an error key, so getErrorKey later builds one from the SDK
				// status code.
				throw new TeamSiteException(e);
			}
		} else
			return null;
	}

	public CSFactory getFactory(){

		 // System properties serve as defaults of the new object and are not changed. The settings
		 // below override them for this factory only.
		 java.util.Properties p = new java.util.Properties( System.getProperties());
	     p.setProperty("com.melvaza.cssdk.factory.CSFactory",
	     "com.melvaza.cssdk.factory.CSJavaFactory");
	     
	     p.setProperty("data.cache.timeoutms","100000000");
	     
	     // Properties.setProperty rejects null values, so the default server, OS and endian
	     // settings must all be present or this throws NullPointerException.
	     p.setProperty("defaultTSServer", getProperties().getDefaultTSServer());
	     p.setProperty("ts.server.os", getProperties().getServerOs());
	     p.setProperty("ts.server.endian", getProperties().getServerEndian());
	     
	     logger.info("CSFactory.getFactory: with properties" + p );
	     // Called on every login and SSO lookup, not only from the constructor. csFactory holds
	     // only the constructor's result.
	     return CSFactory.getFactory(p);
	}

	public boolean login(Service.Context context, String user, String pwd) {
		CSFactory factory;
		try {
			factory = getFactory();
			// The client is kept per user name on this instance, which getInstance shares per
			// properties name. getUser and getGroupsForUser read it by that name.
			CSClient csClient = factory.getClient(user, "", pwd, Locale.getDefault(), TEAMSITE_APPLICTION_CONTEXT, null);
			// A second login under the same name replaces the stored client.
			csClients.put(user, csClient);
            logger.info("login: successful");
            
			// This session string becomes the cookie value that getSSOUser later turns back into a
			// client.
			String teamsiteTokenString = csClient.getContext().getSessionString();
			logger.info("login successful, session string obtained");

			// Store a cookie for later use.
			Cookie cookie = new Cookie(getSsoCookieName(), teamsiteTokenString);
			// Path "/" sends the cookie with every request to the host. logout sets the same path
			// so that its deleting cookie matches this one.
			cookie.setPath("/");
			// Clearing first leaves this cookie as the only one the context carries.
			context.getCookies().clear();
			context.getCookies().add(cookie);
			logger.info("set TeamSite Authentication cookie into context "
					+ cookie);
			// Failure throws instead of returning false, so the method only ever returns true.
			return true;
		} catch (CSException e) {
			logger.error("login: Error getting CS client", e);
			throw new TeamSiteException(e);
		}

	}

	public void logout(Service.Context context) {
		logger.info("logout: from context " + context );

		String cookieName = getSsoCookieName();
		logger.info("logout: invalidating cookie " + cookieName);
		// An empty value with max age 0 tells the browser to delete the cookie of that name and
		// path.
		Cookie cookie = new Cookie(cookieName, "");
		cookie.setPath("/");
		cookie.setMaxAge(0);
		context.getCookies().clear();
		context.getCookies().add(cookie);
		logger.info("logout: invalidated cookie " + cookie);
	}

	public void setProperties(Properties teamSiteProperties){
		this.teamSiteProperties = teamSiteProperties;
	}
	
	public boolean testConnection() {
		return false;
	}
	
	public static void refresh(Provider.Properties properties) {
		// A provider built from defaults alone has no name yet, and so no cached client to drop.
		String name = properties.getProperties().getProperty(Service.Properties.NAME.getName());
		// A cheap check outside the lock. The lock then guards the compare-and-remove below.
		if (name != null && getClients().containsKey(name)) {
			synchronized (clientCache) {
				TeamSiteClient client = clientCache.get(name);
				// The null check covers an entry that another thread removed between containsKey
				// and get. The client is dropped only when equals reports different properties, so
				// the next getInstance builds a fresh one.
				if (client != null && !client.getProperties().equals(properties)) {
					clientCache.remove(name);
				}
			}
		}
	}

	private CSFactory initCSFactory() {
		CSFactory factory = null;

		try {
			logger.info("initCSFactory: getting a CS Factory");
			factory = getFactory();
			logger.info("initCSFactory: got factory");
		}
		catch (Exception ex) {
			logger.error("initCSFactory: error", ex);
			// Any failure, not only CSException, aborts construction with a TeamSiteException.
			throw new TeamSiteException("Unable to create new API Client: " + ex);
		}
		return factory;
	}
	
	

	private static Map<String, TeamSiteClient> getClients() {
		return clientCache;
	}

	///////////////////////////////////////////////////////////////
	// TeamSiteClient Interface
	///////////////////////////////////////////////////////////////
	public interface Properties extends Provider.Properties {
		/**
		 * Used by getSsoCookieName when the configured name is empty.
		 */
		public String AUTH_COOKIE_NAME = "IW_AUTH";

		public String getHost();
		public String getPort();

		public String getProtocol();
		public String getServerOs();
		public String getServerEndian();
        public String getDefaultTSServer();
        public String getSsoCookieName();
		
	}
}
