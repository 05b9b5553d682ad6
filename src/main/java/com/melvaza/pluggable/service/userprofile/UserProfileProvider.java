package com.melvaza.pluggable.service.userprofile;

import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.SessionOriented;
import com.melvaza.pluggable.service.SessionOrientedProvider;

import java.beans.IntrospectionException;
import java.util.List;
import java.util.Locale;

/**
 * UserProfileProvider plugin interface.
 */
public interface UserProfileProvider<P extends UserProfileProvider.Properties, C extends UserProfileProvider.Context>
        extends SessionOrientedProvider<C, P>
{

    /**
     * Session-side holder of the profile object. Its clear, get and set methods work on the
     * session rather than on the provider.
     */
    public interface Context extends SessionOriented.Context
    {

        /**
         * Clears the user profile.
         */
        void clearUserProfile();

        /**
         * Returns the user profile.
         * 
         * @return The user profile.
         */
        Object getUserProfile();

        /**
         * Sets the user profile.
         * 
         * @param form
         *            The user profile.
         */
        void setUserProfile(Object form);

    }

    /** Configuration properties of a UserProfileProvider. */
    public interface Properties extends Provider.Properties
    {
    }

    /**
     * Clears the user profile.
     */
    void clearUserProfile();

    /**
     * The name of a UserProfileProvider.
     * 
     * @return The name of the UserProfileProvider.
     */
    String getName();

    /**
     * Redeclared to narrow the return type to P. The superinterface takes its type arguments as
     * <C, P>, the reverse of this interface's order, so keep that order when editing the
     * declaration.
     */
    @Override
    P getProperties();

    /**
     * Returns the user profile.
     * 
     * @return The user profile.
     */
    Object getUserProfile();

    /**
     * Returns the AttributeInfo instances of all attributes for a locale.
     * 
     * @param locale
     *            The Locale of the returned AttributeInfo instances.
     * @return The AttributeInfo instances of all attributes.
     */
    List<AttributeInfo> getUserProfileAttributeInfo(Locale locale);

    /**
     * Returns an AttributeInfo instance for an attribute name.
     * 
     * @param attributeName
     *            The attribute name.
     * @param locale
     *            The Locale of the returned AttributeInfo instance.
     * @return The AttributeInfo instance of the given name.
     */
    AttributeInfo getUserProfileAttributeInfo(String attributeName,
            Locale locale);

    /**
     * Returns the names of all user-profile attributes for the
     * UserProfileProvider.
     * 
     * @return The names of all user-profile attributes.
     * 
     * @throws IntrospectionException
     *             If a java.beans.IntrospectionException occurs.
     */
    List<String> getUserProfileAttributeNames() throws IntrospectionException;

}
