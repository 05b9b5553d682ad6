/*
 * Per-request context for the TeamSite provider, which finds the current user through single
 * sign-on.
 */
package com.melvaza.pluggable.service.teamsite;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.SSOAuthentication;
import com.melvaza.pluggable.service.userprofile.AbstractUserProfileProvider;

public class TeamSiteContext extends AbstractUserProfileProvider.Context<TeamSiteProvider> implements TeamSiteProvider.Context {

	private static final long serialVersionUID = -4605697931904750291L;

	public TeamSiteContext(TeamSiteProvider provider, IRequestContext requestContext)  {
		super(provider, requestContext);
	}

	@Override
	public Authentication.User findUser() {
		
		// A provider that does not implement SSOAuthentication yields null, so no user is found.
		// Otherwise the provider's getSSOUser decides the result.
		if (getProvider() instanceof SSOAuthentication)
		{
			return getProvider().getSSOUser();
		}
		else
			return null;
	}
}
