package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.AuthenticationProvider;

/**
 * Internal Interface combining Authentication, Content and Session Oriented Providers.
 */
public interface AuthenticationContentProvider<C extends Authentication.Context, P extends AuthenticationContentProvider.Properties> extends AuthenticationProvider<C, P>, ContentProvider<P>, SessionOrientedContentProvider<C,P> {

    /**
     * Metadata Bean for use by {@link AuthenticationContentProvider}.
     */
    public static interface Properties extends AuthenticationProvider.Properties, ContentProvider.Properties {
    }
    
}
