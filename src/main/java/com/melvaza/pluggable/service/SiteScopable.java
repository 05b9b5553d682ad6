/*
 * Contract exposing includeAllSites(), a boolean flag that implementers report to callers.
 */
package com.melvaza.pluggable.service;

public interface SiteScopable {
    public boolean includeAllSites();
}
