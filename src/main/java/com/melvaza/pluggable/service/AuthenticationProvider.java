package com.melvaza.pluggable.service;

/**
 * Core interface that must be implemented by any component in the implementation of authentication services
 * that creates and maintains state on behalf of a user. This interface is at once mandated and trivial in 
 * that no new method signature is defined.
 * 
 */
public interface AuthenticationProvider<C extends Authentication.Context, P extends AuthenticationProvider.Properties> 
    extends Authentication<C>, Provider<P>, SessionOrientedProvider<C, P> {
    
    /**
     * Authentication provider properties
     */
    public interface Properties extends SessionOrientedProvider.Properties {
     
        public static final String SHARED_SESSION_PROPERTY = "SHARED_SESSION";
        
        boolean isSharedSession();
    }
}
