package com.melvaza.pluggable.service;

import java.util.ResourceBundle;

/**
 * Interface for providing localized versions of objects
 * 
 *
 * @param <T> the type of localized object
 */
public interface Localizable<T> {

	/**
     * Obtain a localized instance of an object
     * 
     * @return a localized copy of the object
     */
    T localize(ResourceBundle resourceBundle);
    
}
