/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

import java.util.Locale;
import java.util.Properties;

/**
 * Opens client sessions. getFactory creates the factory class that the properties name under
 * this class's own name.
 */
public abstract class CSFactory {

    public static CSFactory getFactory(Properties properties) {
        String className = properties.getProperty(CSFactory.class.getName());
        try {
            return Class.forName(className).asSubclass(CSFactory.class)
                    .getConstructor(Properties.class).newInstance(properties);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot create the factory " + className, e);
        }
    }

    /**
     * Logs in and opens a new session.
     */
    public abstract CSClient getClient(String user, String role, String password, Locale locale,
            String appContext, String server) throws CSException;

    /**
     * Resumes the session of the given session string.
     */
    public abstract CSClient getClient(String sessionString, Locale locale, String appContext,
            String server) throws CSException;
}
