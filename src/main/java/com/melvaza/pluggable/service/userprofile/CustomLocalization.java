package com.melvaza.pluggable.service.userprofile;

import java.util.Locale;

/**
 * Interface that a UserProfileProvider implementation can expose for
 * localizing the user property names.
 */
public interface CustomLocalization
{
    
    /**
     * Returns attribute metadata for an attribute name and a locale.
     * 
     * @param attributeName
     *            The attribute name.
     * @param locale
     *            The Locale of the returned AttributeInfo instance.
     * @return The metadata of the given attribute.
     */
    public AttributeInfo getAttributeInfo(String attributeName, Locale locale);
    
}
