/*
 * Contract for components that can reset themselves, returning a boolean result.
 */
package com.melvaza.pluggable.service;

public interface Resetable {
    public boolean reset();
}
