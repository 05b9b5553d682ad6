/*
 * Groups the building blocks a pluggable provider uses, plus a few static helpers. Context holds
 * per-session state for a provider: user, locale, cookies, registered clients, a key map and a
 * validity flag. It stamps a modification date whenever setModified(true) runs, which setLocale,
 * setUser and updateUser trigger on a change. ProviderBean keeps a value as a Java object, its
 * JSON text, or both, converting lazily through one shared ObjectMapper. User builds on
 * ProviderBean and is the type Context creates from a bare name. Options carries paging settings,
 * Results carries a page of items with a total, and Properties declares the metadata for
 * configuration keys.
 */
package com.melvaza.pluggable.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.PropertyValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;

import org.springframework.util.SerializationUtils;

public final class Service {
    /**
     * Per-session state for a provider of type T, which must be both session-oriented and a
     * provider. Most fields are filled lazily or by setters; only the provider is required, and
     * init() checks it.
     */
    public static class Context<T extends SessionOriented<?> & Provider<?>> implements SessionOriented.Context,
            Authentication.Context {
        private static final long serialVersionUID = 3750716492129182179L;
        private T mProvider;
        private Map<String, Object> mKeyMap;
        private boolean mModified = false;
        /**
         * Starts at construction time and only setModified(true) advances it, so clearing the flag
         * keeps the time of the last change.
         */
        private Date mModifiedDate = new Date();
        private Locale mLocale = null;
        private Authentication.User mUser;
        /**
         * Set by logout() and cleared by unsetRequestContext(); while it is true, getUser() does
         * not call findUser().
         */
        private boolean mLogoutPending = false;
        /**
         * Set backed by a ConcurrentHashMap, so register and unregister can run alongside
         * getClients() taking its copy.
         */
        private final Set<Authentication.Client> mClients = Collections.newSetFromMap(new ConcurrentHashMap<Authentication.Client, Boolean>());
        private List<Cookie> mCookies;
        private boolean mIsValid = true;
        private IRequestContext mRequestContext = null;
        /**
         * Order matters: init() asserts the provider is non-null, so setProvider must run first. A
         * null provider throws PluggableRuntimeException here.
         */
        public Context(T provider, IRequestContext rc) {
            setProvider(provider);
            setRequestContext(rc);
            init();
        }

        /**
         * Two nulls count as equal, and a null and a non-null do not; otherwise o1.equals decides,
         * so User values compare by name.
         */
        protected boolean equals(Object o1, Object o2) {
            if (o1 == null) {
                return o2 == null;
            } else {
                return o1.equals(o2);
            }
        }

        /**
         * Lookup hook that getUser() calls when no user is set. Here it just returns mUser, which
         * is null at that point, so this lookup finds nothing.
         */
        protected Authentication.User findUser() {
            return mUser;
        }

        @Override
		public List<Authentication.Client> getClients() {
            // Returns a snapshot; changes to the returned list do not touch the registered set.
            return new ArrayList<Authentication.Client>(mClients);
        }

        @Override
		public List<Cookie> getCookies() {
            // Created on first call and returned live, so callers add cookies to this list
            // directly.
            if (mCookies == null) {
                mCookies = new LinkedList<Cookie>();
            }

            return mCookies;
        }

        protected Locale getDefaultLocale() {
            return Locale.getDefault();
        }

        @Override
		public Locale getLocale() {
            // Precedence is the explicit locale, then the request context's locale, then
            // getDefaultLocale(). For example, with no locale set and no request context, the JVM
            // default is returned.
            if (mLocale != null) {
                return mLocale;
            } else if ((getRequestContext() != null) && (getRequestContext().getLocale() != null)) {
                return getRequestContext().getLocale();
            }	
            return getDefaultLocale();
        }

        /**
         * Unsynchronized key/value store created on first use and returned directly for subclasses
         * to read and write.
         */
        protected Map<String, Object> getMap() {
            if (mKeyMap == null) {
                mKeyMap = new HashMap<String, Object>();
            }
            return mKeyMap;
        }

        @Override
        public Date getModifiedDate() {
            return mModifiedDate;
        }

        public T getProvider() {
            return mProvider;
        }

        public IRequestContext getRequestContext() {
            return mRequestContext;
        }

        @Override
		public Authentication.User getUser() {
            // A missing user is looked up only while no logout is pending. After logout(),
            // getUser() stays null until unsetRequestContext() clears the flag.
            if ((mUser == null) && !isLogoutPending()) {
                setUser(findUser());
            }

            return mUser;
        }

        public String getUserName() {
            return (getUser() != null) ? getUser().getName() : null;
        }

        @Override
        public void init() {
            Validate.assertNotNull(getProvider(), "provider");
        }

        @Override
        public void invalidate() {
            setUser(null);
            setLocale(null);
            mIsValid = false;
        }

        public boolean isLogoutPending() {
            return mLogoutPending;
        }

        @Override
        public boolean isValid() {
            return mIsValid;
        }

        @Override
		public void logout() {
            setUser(null);
            setLogoutPending(true);
        }

        @Override
        public void register(Authentication.Client client) {
            // Null clients are ignored, and a client already registered is held only once by the
            // set.
            if (client != null) {
                mClients.add(client);
            }
        }

        @Override
        public void setLocale(Locale locale) {
            // Setting the same locale again does nothing, so the modified date only moves on a
            // real change.
            if (equals(mLocale, locale)) {
                return;
            }
            mLocale = locale;
            setModified(true);
        }

        public void setLogoutPending(boolean logoutPending) {
            mLogoutPending = logoutPending;
        }

        @Override
        public void setModified(boolean modified) {
            mModified = modified;
            if (mModified) {
                mModifiedDate = new Date();
            }
        }

        public void setProvider(T provider) {
            mProvider = provider;
        }

        @Override
		public void setRequestContext(IRequestContext rc) {
            mRequestContext = rc;
        }

        public void setUser(Authentication.User user) {
            // Users equal by name count as unchanged, so a different User object with the same
            // name is ignored here; updateUser replaces it instead. On a real change, a concrete
            // User gets its login date reset to now.
            if (equals(mUser, user)) {
                return;
            }

            if ((user != null) && (user instanceof User)) {
                User.class.cast(user).setLoginDate(new Date());
            }
            mUser = user;
            setModified(true);
        }

        @Override
        public void setUserName(String userName) {
            // Compares by name first: setUserName("a") does nothing when the current user is named
            // "a", and null clears the user.
            String currentUserName = getUserName();
            if (equals(currentUserName, userName)) {
                return;
            }

            // A new User gets a login date in its constructor, and setUser stamps it again.
            User user = (userName != null) ? new User(userName) : null;
            setUser(user);
        }

        @Override
        public void unregister(Authentication.Client client) {
            mClients.remove(client);
        }

        @Override
        public void unsetRequestContext() {
            setRequestContext(null);
            setLogoutPending(false);
        }

        /**
         * Replaces the user without the equality check or login-date stamp, and always marks the
         * context modified. This is how a same-named User with new data gets swapped in.
         */
        public void updateUser(Authentication.User user) {
            mUser = user;
            setModified(true);
        }
    }

    /**
     * Free-form string options, held as a HashMap, plus two paging values that default to page
     * size 20 starting at 0.
     */
    public static class Options extends HashMap<String, String> implements Provider.Options {
        private int mPageSize = 20;
        private int mPageStart = 0;

        @Override
		public int getPageSize() {
            return mPageSize;
        }

        @Override
		public int getPageStart() {
            return mPageStart;
        }

        @Override
		public void setPageSize(int val) {
            // Zero is accepted. A negative value such as -1 throws PluggableRuntimeException with
            // "pageSize = -1" in the message, and the old value is kept.
            Validate.parameter("pageSize", val, val >= 0);
            mPageSize = val;
        }

        @Override
		public void setPageStart(int val) {
            Validate.parameter("pageStart", val, val >= 0);
            mPageStart = val;
        }
    }

    /**
     * Configuration keys as PropertyMetadata, each built from a key name with an optional type,
     * default, display name, visibility, validator or encryption flag. Interface fields are
     * implicitly public static final, so the explicit modifiers on APIVERSION change nothing.
     */
    public interface Properties {
        public PropertyMetadata CLASSNAME = new PropertyMetadata.PropertyMetadataBuilder("provider.classname").build();
        public PropertyMetadata NAME = new PropertyMetadata.PropertyMetadataBuilder("provider.name").
                type(PropertyMetadata.Type.REQUIRED).displayName("Name").isVisible(true).build();
        public PropertyMetadata CODE = new PropertyMetadata.PropertyMetadataBuilder("CODE").
                type(PropertyMetadata.Type.INTERNAL).build();
        public PropertyMetadata STATUS = new PropertyMetadata.PropertyMetadataBuilder("STATUS").
                type(PropertyMetadata.Type.INTERNAL).defaultValue("true").isVisible(false).build();
        public PropertyMetadata TYPE = new PropertyMetadata.PropertyMetadataBuilder("TYPE")
                .type(PropertyMetadata.Type.INTERNAL).build();
        public static final PropertyMetadata APIVERSION =
            new PropertyMetadata.PropertyMetadataBuilder("APIVERSION").
                type(PropertyMetadata.Type.REQUIRED).displayName("Apiversion").isVisible(true).build();

        /**
         * Plain string constants pair a key name with the default fed into its metadata. For
         * example, PROTOCOL defaults to "http", PORT to "80" and SSLPORT to "443".
         */
        String        PROTOCOL_HTTP              = "http";
        String        PROTOCOL_HTTPS             = "https";
        String        PROTOCOL_BOTH              = "both";
        String        PROTOCOL_PROPERTY          = "PROTOCOL";
        String        PROTOCOL_DEFAULT           = PROTOCOL_HTTP;
        public PropertyMetadata PROTOCOL = new PropertyMetadata.PropertyMetadataBuilder(PROTOCOL_PROPERTY)
        		.defaultValue(PROTOCOL_DEFAULT).type(PropertyMetadata.Type.OPTIONAL)
        		.build();

        String HOST_PROPERTY = "HOST";
        String HOST_DEFAULT = "localhost";
        public PropertyMetadata HOST = new PropertyMetadata.PropertyMetadataBuilder(HOST_PROPERTY).
                defaultValue(HOST_DEFAULT).type(PropertyMetadata.Type.OPTIONAL).build();

        String PORT_80 = "80";
        String PORT_443 = "443";
        String PORT_PROPERTY = "PORT";
        String PORT_DEFAULT = PORT_80;
        public PropertyMetadata PORT = new PropertyMetadata.PropertyMetadataBuilder(PORT_PROPERTY).
                defaultValue(PORT_DEFAULT).type(PropertyMetadata.Type.OPTIONAL).build();

        String SSL_PORT_PROPERTY = "SSLPORT";
        String SSL_PORT_DEFAULT = PORT_443;
        public PropertyMetadata SSLPORT = new PropertyMetadata.PropertyMetadataBuilder(SSL_PORT_PROPERTY).
                defaultValue(SSL_PORT_DEFAULT).type(PropertyMetadata.Type.OPTIONAL).build();

        String CONTEXT_PROPERTY = "CONTEXT";
        String CONTEXT_DEFAULT = "";
        public PropertyMetadata CONTEXT = new PropertyMetadata.PropertyMetadataBuilder(CONTEXT_PROPERTY)
                .type(PropertyMetadata.Type.OPTIONAL).build();

        String USERNAME_PROPERTY = "USERNAME";
        public PropertyMetadata USERNAME = new PropertyMetadata.PropertyMetadataBuilder(USERNAME_PROPERTY).
                type(PropertyMetadata.Type.OPTIONAL).build();

        String PASSWORD_PROPERTY = "PASSWORD";
        /**
         * The only key here marked encrypted in its metadata.
         */
        public PropertyMetadata PASSWORD = new PropertyMetadata.PropertyMetadataBuilder(PASSWORD_PROPERTY).
                encrypted(true).type(PropertyMetadata.Type.OPTIONAL).build();

        String MAX_CONNECTIONS_PROPERTY = "MAX_CONNECTIONS";
        String MAX_CONNECTIONS_DEFAULT = "32";
        public PropertyMetadata MAX_CONNECTIONS = new PropertyMetadata.PropertyMetadataBuilder(MAX_CONNECTIONS_PROPERTY).
                defaultValue(MAX_CONNECTIONS_DEFAULT).type(PropertyMetadata.Type.INTERNAL).build();

        String CONNECTION_TIMEOUT_PROPERTY = "CONNECTION_TIMEOUT";
        String CONNECTION_TIMEOUT_DEFAULT = "10000";
        public PropertyMetadata CONNECTION_TIMEOUT = new PropertyMetadata.PropertyMetadataBuilder(CONNECTION_TIMEOUT_PROPERTY).
                defaultValue(CONNECTION_TIMEOUT_DEFAULT).type(PropertyMetadata.Type.INTERNAL).build();

        String SOCKET_TIMEOUT_PROPERTY = "SOCKET_TIMEOUT";
        String SOCKET_TIMEOUT_DEFAULT = "10000";
        public PropertyMetadata SOCKET_TIMEOUT = new PropertyMetadata.PropertyMetadataBuilder(SOCKET_TIMEOUT_PROPERTY).
                defaultValue(SOCKET_TIMEOUT_DEFAULT).type(PropertyMetadata.Type.INTERNAL).build();

        String COOKIES_ENABLED_PROPERTY = "COOKIES_ENABLED";
        String COOKIES_ENABLED_DEFAULT = Boolean.TRUE.toString();
        /**
         * Checked by the boolean validator; the default is Boolean.TRUE.toString(), which is
         * "true".
         */
        public PropertyMetadata COOKIES_ENABLED = new PropertyMetadata.PropertyMetadataBuilder(COOKIES_ENABLED_PROPERTY).
                defaultValue(COOKIES_ENABLED_DEFAULT).validator(PropertyValidator.getBooleanValidator()).
                type(PropertyMetadata.Type.INTERNAL).build();

        String COOKIES_NAMESPACE_PROPERTY = "COOKIES_NAMEPSACE";
        String COOKIES_NAMESPACE_DEFAULT = "opentext";
        public PropertyMetadata COOKIES_NAMESPACE = new PropertyMetadata.PropertyMetadataBuilder(COOKIES_NAMESPACE_PROPERTY).
                defaultValue(COOKIES_NAMESPACE_DEFAULT).type(PropertyMetadata.Type.INTERNAL).build();

        String COOKIES_PATH_PROPERTY = "COOKIES_PATH";
        String COOKIES_PATH_DEFAULT = "/";
        public PropertyMetadata COOKIES_PATH = new PropertyMetadata.PropertyMetadataBuilder(COOKIES_PATH_PROPERTY).
                defaultValue(COOKIES_PATH_DEFAULT).type(PropertyMetadata.Type.INTERNAL).build();

        String COOKIES_MAXAGE_PROPERTY = "COOKIES_MAXAGE";
        /**
         * 60*60*24*365 = 31536000, the seconds in 365 days, stored as a string and checked by the
         * integer validator.
         */
        String COOKIES_MAXAGE_DEFAULT = Integer.toString(60 * 60 * 24 * 365);
        public PropertyMetadata COOKIES_MAXAGE = new PropertyMetadata.PropertyMetadataBuilder(COOKIES_MAXAGE_PROPERTY).
                defaultValue(COOKIES_MAXAGE_DEFAULT).validator(PropertyValidator.getIntegerValidator()).
                type(PropertyMetadata.Type.INTERNAL).build();
        
        String CONFIGURATION_PROPERTY = "CONFIGURATION";
        /**
         * One of three REQUIRED keys, along with NAME and APIVERSION; it has no default.
         */
        public PropertyMetadata CONFIGURATION = new PropertyMetadata.PropertyMetadataBuilder(CONFIGURATION_PROPERTY).
                type(PropertyMetadata.Type.REQUIRED).build();

        String LOCALIZATION_BUNDLE_PROPERTY = "LOCALIZATION_BUNDLE";
        public PropertyMetadata LOCALIZATION_BUNDLE = new PropertyMetadata.PropertyMetadataBuilder(LOCALIZATION_BUNDLE_PROPERTY).
                type(PropertyMetadata.Type.OPTIONAL).build();
        
        String SHARED_SESSION_PROPERTY = "SHARED_SESSION";
        String SHARED_SESSION_DEFAULT = Boolean.FALSE.toString();
        public PropertyMetadata SHARED_SESSION = new PropertyMetadata.PropertyMetadataBuilder(SHARED_SESSION_PROPERTY).
                defaultValue(SHARED_SESSION_DEFAULT).validator(PropertyValidator.getBooleanValidator()).
                type(PropertyMetadata.Type.OPTIONAL).build();

        String AUTHENTICATION_PROVIDER_PROPERTY = "AUTHENTICATION_PROVIDER";
        public PropertyMetadata AUTHENTICATION_PROVIDER = new PropertyMetadata.PropertyMetadataBuilder(AUTHENTICATION_PROVIDER_PROPERTY).
                type(PropertyMetadata.Type.OPTIONAL).build();

        String PASSPHRASE_FILENAME_PROPERTY = "PASSPHRASE_FILENAME";
        public PropertyMetadata PASSPHRASE_FILENAME = new PropertyMetadata.PropertyMetadataBuilder(PASSPHRASE_FILENAME_PROPERTY).
                type(PropertyMetadata.Type.INTERNAL).build();
        
    }

    /**
     * Holds data as a Java object, its JSON text, or both, converting lazily in either direction
     * and caching the result. A subclass such as User is itself the bean when no JSON has been
     * supplied.
     */
    public static class ProviderBean<T> implements Provider.Data {
    	
        /**
         * One mapper shared by every ProviderBean subclass. It is volatile so the double-checked
         * setup in getObjectMapper publishes a fully configured instance.
         */
        private static volatile ObjectMapper mObjectMapper;
        
        private String mJSONString;
        private T mBean;
        
    	/**
    	 * JsonIgnore on both accessors keeps Jackson from writing them as properties when it
    	 * serializes this object. Without it, getJSON would recurse into itself and getBean would
    	 * return the very object being written.
    	 */
    	@Override
        @JsonIgnore
        public T getBean() {
            // If JSON is held, it is parsed into this object's class and the new instance is
            // cached. If neither form is set, the bean is this object. Any parse failure surfaces
            // as ServiceException.
            if (mBean == null) {
                try {
                    if (mJSONString != null) {
                        mBean = getObjectMapper().readValue(mJSONString, getJavaType());
                    } else {
                        mBean = (T) this;
                    }
                } catch (Exception e) {
                    throw new ServiceException(e);
                }
            }
            return mBean;
        }

        /**
         * The type a JSON-only bean is read as: this object's own class, as when no JSON is held.
         */
        protected JavaType getJavaType() {
            return getObjectMapper().<T>constructType(getClass());
        }

        @Override
        @JsonIgnore
        public String getJSON() {
            // Serializes the cached bean, or this object if there is none, and keeps the text.
            // Later calls return the cached string without serializing again, even if the bean's
            // fields change.
            if (mJSONString == null) {
                try {
                    if (mBean == null) {
                        mBean = (T) this;
                    }
                    mJSONString = getObjectMapper().writeValueAsString(mBean);
                } catch (Exception e) {
                    throw new ServiceException(e);
                }
            }
            return mJSONString;
        }
        
        protected ObjectMapper getObjectMapper() {
            if (mObjectMapper == null) {
                synchronized (ProviderBean.class) {
                    if (mObjectMapper == null) {
                        // Fully configured before being assigned to the volatile field. Unknown
                        // JSON fields are skipped on read, and beans with no properties write as
                        // {} instead of failing.
                        ObjectMapper objectMapper = new ObjectMapper();
                        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                        mObjectMapper = objectMapper;
                    }
                }
            }
            return mObjectMapper;
        }
        
        /**
         * Replaces only the object form; any cached JSON is kept and still returned by getJSON().
         */
        public void setBean(T bean) {
            mBean = bean;
        }

        /**
         * Replaces only the text form; a bean already built is kept and still returned by
         * getBean().
         */
        public void setJSON(String json) {
            mJSONString = json;
        }
    }

    /**
     * Plain holder for one page of items plus a total count. Nothing ties the total to
     * items.size(), so it can report the full count across pages.
     */
    public static class Results<I extends Provider.Data> implements Provider.Results<I> {
        private List<I> mItems;
        private int     mTotalResultsSize;
        
        public Results() {}

        public Results(List<I> items, int totalResultsSize) {
            setItems(items);
            setTotalResultsSize(totalResultsSize);
        }

        @Override
		public List<I> getItems() {
            return mItems;
        }

        @Override
		public int getTotalResultsSize() {
            return mTotalResultsSize;
        }

        public void setItems(List<I> items) {
            mItems = items;
        }

        public void setTotalResultsSize(int totalResultsSize) {
            mTotalResultsSize = totalResultsSize;
        }
    }
    
    
    /**
     * A user whose identity is its name: equals, hashCode and getId all use it, and the login date
     * plays no part in comparisons.
     */
    public static class User<T> extends ProviderBean<T> implements Authentication.User {
        private static final long serialVersionUID = -8391912563930449576L;
        private String mName;
        private Date   mLoginDate;

        /**
         * A null name throws PluggableRuntimeException. This form stamps the login date, while
         * User(name, false) leaves it null.
         */
        public User(String name) {
            Validate.assertNotNull(name, "name");
            setName(name);
            setLoginDate(new Date());
        }

        public User(String name, boolean login) {
            Validate.assertNotNull(name, "name");
            setName(name);
            if (login) {
                setLoginDate(new Date());
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (this == o) {
                return true;
            } else if (!(User.class.isInstance(o))) {
                return false;
            } else {
                return User.class.cast(o).getName().equals(getName());
            }
        }

        @Override
        public String getId() {
            return getName();
        }
        
        @Override
        public Date getLoginDate() {
            return mLoginDate;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public int hashCode() {
            // Matches equals: the same name gives the same hash, and a null name hashes to 0.
            if (getName() == null) {
                return 0;
            } else {
                return getName().hashCode();
            }
        }

        public void setLoginDate(Date loginDate) {
            mLoginDate = loginDate;
        }

        public void setName(String name) {
            mName = name;
        }
    }
    
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(byte[] serialization) {
        return (T) SerializationUtils.deserialize(serialization);
    }

    /**
     * True only if source is assignable to target and to every extra class. For example,
     * (ArrayList.class, List.class, Collection.class) gives true, and with no extras only target
     * is checked.
     */
    public static boolean isAssignable(Class<?> source, Class<?> target, Class<?>... others) {
        if (!target.isAssignableFrom(source)) {
            return false;
        }
        for (Class<?> other : others) {
            if (!other.isAssignableFrom(source)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Java serialization through Spring's helper, so the object must be Serializable; Context is,
     * through SessionOriented.Context.
     */
    public static byte[] serialize(Object o) {
        return SerializationUtils.serialize(o);
    }

    /**
     * Private constructor: Service only groups nested types and static helpers and cannot be
     * instantiated from outside.
     */
    private Service() {}
}
