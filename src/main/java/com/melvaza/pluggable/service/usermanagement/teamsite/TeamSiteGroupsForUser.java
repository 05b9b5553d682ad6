/*
 * Resolves the group names of the user tied to the current request by calling the TeamSite
 * content-services client. The provider builds it with a TeamSiteClient and a service context.
 * getGroupIdsForUser then reads the SSO cookie from that context's request, opens a CSClient with
 * it and walks the current user's parent groups. Client failures surface as TeamSiteException
 * rather than as a partial result.
 */
package com.melvaza.pluggable.service.usermanagement.teamsite;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.teamsite.TeamSiteClient;
import com.melvaza.pluggable.service.teamsite.TeamSiteException;
import com.melvaza.pluggable.service.usermanagement.AbstractUserManagementProvider;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TeamSiteGroupsForUser extends AbstractUserManagementProvider.UserManagementGroupsForUser {

    private final Log logger = LogFactory.getLog(getClass());

    private TeamSiteClient clientWrapper;

    private Service.Context serviceContext;

    public TeamSiteGroupsForUser(TeamSiteClient clientWrapper, Service.Context context) {
        super();
        this.clientWrapper = clientWrapper;
        this.serviceContext = context;
    }

    @Override
    public Collection<String> getGroupIdsForUser(Authentication.User user) {
        logger.info("invoking getGroupIdsForUser with " + user);
        // A HashSet, so a group name reported more than once appears once in the result.
        Collection<String> groupIds = new HashSet<String>();
        try {
            // The cookie name comes from the client wrapper; a missing cookie yields null, which
            // is still passed to getClient below.
            String authCookie = this.serviceContext.getRequestContext().getCookie(this.clientWrapper.getSsoCookieName());
            // Only the cookie's presence is logged, which keeps its value out of the log.
            logger.info("resolved auth cookie from service context: " + (authCookie != null ? "present" : "absent"));
            CSClient csClient = this.clientWrapper.getCSFactory()
                    .getClient(authCookie, Locale.getDefault(), TeamSiteClient.TEAMSITE_APPLICTION_CONTEXT, "");
            // Groups come from the client's current user, who is derived from the cookie; the user
            // argument is only logged.
            CSIterator groupIter = csClient.getCurrentUser().getParentGroups(true);
            while (groupIter.hasNext()) {
                CSGroup group = (CSGroup) groupIter.next();
                groupIds.add(group.getName());
            }
        } catch (CSException e) {
            logger.error("Error getting GroupsForUser from CSClient", e);
            // Wraps the CSException with ERROR_GET_USER_GROUPS, and any groups already collected
            // are discarded.
            throw new TeamSiteException(e, TeamSiteException.ERROR_GET_USER_GROUPS);
        }
        return groupIds;
    }

}
