/*
 * Contract whose testConnection() returns a boolean result for the implementer's connection check.
 */
package com.melvaza.pluggable.service;

public interface Testable {
    boolean testConnection();
}
