/*
 * Binds a TeamSite user management provider to one request context, giving it a Service.Context
 * that also satisfies the provider's SessionOriented Context interface.
 */
package com.melvaza.pluggable.service.usermanagement.teamsite;

import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;

/**
 * User Management Context implementation for Teamsite
 *
 */

public class TeamSiteUserManagementContext extends Service.Context<TeamSiteUserManagementProvider> implements
        TeamSiteUserManagementProvider.Context {

    private static final long serialVersionUID = 1L;

    public TeamSiteUserManagementContext(TeamSiteUserManagementProvider provider,
            IRequestContext requestContext) {
        super(provider, requestContext);
    }

}
