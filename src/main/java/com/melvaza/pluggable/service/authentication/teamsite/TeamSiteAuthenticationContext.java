package com.melvaza.pluggable.service.authentication.teamsite;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.SSOAuthentication;
import com.melvaza.pluggable.service.Service;

/**
 * Context extended for the current request.
 *
 * User should be looked up from TeamSite when required during SSO authentication.
 */
public class TeamSiteAuthenticationContext extends Service.Context<TeamSiteAuthenticationProvider> {
    
    /** The serial version UID. */
    private static final long serialVersionUID = -7799583229550885219L;

    /**
     * Default Constructor.
     * 
     * @param provider AuthenticationProvider implementation to use
     * @param requestContext Object conforming to IRequestContext interface for the current request
     */
    public TeamSiteAuthenticationContext(final TeamSiteAuthenticationProvider provider, final IRequestContext requestContext) {
        // Binds this context to the provider so that findUser can reach it through getProvider().
        super(provider, requestContext);
    }
    
    
    /**
     * {@inheritDoc}
     * 
     * Looks the user up from TeamSite when the provider supports SSO authentication.
     */
    @Override
    public Authentication.User findUser() {
        // Only a provider that also implements SSOAuthentication is asked for an SSO user. For any
        // other provider this returns null, so callers must handle a missing user.
        if (getProvider() instanceof SSOAuthentication) {
            // Delegates to TeamSiteClient, which resolves the user from the provider's current
            // context.
            return getProvider().getSSOUser();
        }
        return null;
    }
    
}
