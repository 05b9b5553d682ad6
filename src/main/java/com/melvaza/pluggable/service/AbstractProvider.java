/*
 * Gives providers a default way to hold, create and load their configuration properties, plus
 * reset and connection tests that always succeed. Subclasses override newProperties to supply
 * their own Properties subtype, and both getProperties overloads cast its result to T.
 */
package com.melvaza.pluggable.service;

import com.melvaza.pluggable.AbstractConfigurable;
import com.melvaza.pluggable.AbstractConfigurableProperties;

/**
 * A convenience class for provider implementations. 
 * 
 *
 * @param <T>  the provider properties type 
 */
abstract public class AbstractProvider<T extends Provider.Properties> 
    extends AbstractConfigurable<T> 
    implements Provider<T> {

    @SuppressWarnings("unchecked")
    @Override
    public T getProperties() { 
        if (hasProperties()) {
            return (T) super.getProperties();
        } else {
            // A new object is built on each call and not stored, so changes made to it are lost
            // unless it is passed to init.
            return (T) newProperties();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getProperties(java.util.Properties properties) {
        // Builds a separate properties object filled from the given java.util.Properties; the
        // provider's own stored properties are left untouched.
        T p = (T) newProperties();
        p.setProperties(properties);
        return p;
    }

    public void init(T properties) {
        setProperties(properties);
    }

    @SuppressWarnings("unchecked")
    protected Properties newProperties() {
        return new Properties();
    }
    
    /**
     * {@inheritDoc}  
     * <p>This implementation immediately returns <code>true</code></p>
     */
    @Override
    public boolean reset() {
        return true;
    }

    /**
     * {@inheritDoc}  
     * <p>This implementation immediately returns <code>true</code></p>
     */
    @Override
    public boolean testConnection() {
    	return true;
    }

    public static class Properties 
    	extends AbstractConfigurableProperties 
    	implements Provider.Properties {
       
        private static final long serialVersionUID = 5815013876135259653L;

		public Properties() { 
            setProperty(Service.Properties.CLASSNAME); 
            setProperty(Service.Properties.NAME);
            setProperty(Service.Properties.CODE);
        }
        
        @Override
        public String getClassName() {
            return getProperty(Service.Properties.CLASSNAME);
        }

        @Override
        public String getName() {
            return getProperty(Service.Properties.NAME);
        }

        @Override
        public Code getCode() {
            // The code property is parsed as hexadecimal by Code.fromString, so "30" gives code
            // 48, while a string that fails validation yields null.
            return Code.fromString(getProperty(Service.Properties.CODE));
        }
    }
}
