/*
 * Stand-in for the registry service's client library, which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.wcm.service.iwovregistry.utils;

import com.melvaza.wcm.service.iwovregistry.common.ConfigException;

/**
 * Service ids of the registered components.
 */
public final class ServiceIdUtil {
    private ServiceIdUtil() {
    }

    /**
     * @param componentName the name of an {@link IwovComponentNames} constant
     * @return the registry's service id of that component
     * @throws ConfigException for a name that is no known component
     */
    public static String getServiceIdForComponent(String componentName) throws ConfigException {
        for (IwovComponentNames component : IwovComponentNames.values()) {
            if (component.name().equals(componentName)) {
                return component.name().toLowerCase() + "-service";
            }
        }
        throw new ConfigException("Unknown component " + componentName);
    }
}
