/*
 * Stand-in for the registry service's client library, which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.wcm.service.iwovregistry.common;

/**
 * A registry configuration failure.
 */
public class ConfigException extends Exception {
    private static final long serialVersionUID = 1L;

    public ConfigException(String message) {
        super(message);
    }
}
