package com.melvaza.pluggable.service;

import java.util.Properties;

/**
 * An interface that can be added to providers to allow querying if the provider is activated
 * 
 */
public interface Activation {

    /**
     * Determines if a plug-in is activated and returns additional properties describing the plug-in
     * 
     * @param p
     *            plug-in properties
     * @return The additional properties describing the plug-in
     */
    public Properties activate(Properties p);
}
