/*
 * Stand-in for the registry service's client library, which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.wcm.service.iwovregistry.utils;

/**
 * The components that register services in the registry.
 */
public enum IwovComponentNames {
    TeamSite
}
