/*
 * Exposes TeamSite as a user management provider that can look up a user and the groups of the
 * current user. Password, validation and user create or update calls throw
 * UnsupportedOperationException. init stores the properties and refreshes TeamSiteClient with
 * them. Later lookups obtain the client through TeamSiteClient.getInstance on the stored
 * properties and pass the provider's current context along, so the client sees the active request.
 * Contexts, options and property objects are built by the factory methods here.
 */
package com.melvaza.pluggable.service.usermanagement.teamsite;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.SessionOriented;
import com.melvaza.pluggable.service.teamsite.TeamSiteClient;
import com.melvaza.pluggable.service.teamsite.TeamSiteUser;
import com.melvaza.pluggable.service.usermanagement.AbstractUserManagementProvider;
import com.melvaza.pluggable.service.usermanagement.PasswordPolicy;
import com.melvaza.pluggable.service.usermanagement.UserManagementProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * User Management Provider implementation for Teamsite
 *
 */

public class TeamSiteUserManagementProvider
        extends
        AbstractUserManagementProvider<TeamSiteUserManagementProvider.Context, TeamSiteUserManagementProvider.Properties> {

    /**
     * Context type required by the generic base class; it adds nothing to SessionOriented.Context.
     */
    public interface Context extends SessionOriented.Context {

    }

    /**
     * Combines user management settings with those a TeamSiteClient needs, so one object serves
     * both init and TeamSiteClient.getInstance.
     */
    public interface Properties extends UserManagementProvider.Properties,
            TeamSiteClient.Properties {

    }

    public interface Options extends UserManagementProvider.Options {

        String getHost();

        String getLinkUrl();

        String getPort();

        String getProtocol();

    }

    private final Log logger = LogFactory.getLog(getClass());

    @Override
    public TeamSiteUser createUser(String json) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean forgotPassword(String username,
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserManagementProvider.Options getOptions() {
        // A fresh options object on each call, holding no values until it is populated.
        return new TeamSiteUserManagementOptions();
    }

    /**
     * Returns the TeamSite user with the given name.
     */
    public TeamSiteUser getTeamSiteUser(String username,
            UserManagementProvider.Options options) {
        // A null options argument falls back to a new, empty TeamSiteUserManagementOptions.
        if (options == null) {
            options = getOptions();
        }
        // Any options object that is not a TeamSiteUserManagementOptions makes this cast throw
        // ClassCastException.
        TeamSiteUserManagementOptions teamSiteOptions = TeamSiteUserManagementOptions.class
                .cast(options);
        TeamSiteClient client = TeamSiteClient.getInstance(getProperties());
        // The user is fetched with the provider's current context, cast to Service.Context.
        return client.getUser(username,
                Service.Context.class.cast(getContext()));
    }

    @Override
    public PasswordPolicy getPasswordPolicy(
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TeamSiteUserManagementProperties getProperties(java.util.Properties properties) {
        // Each call yields a new object filled from the raw Properties; the provider's stored
        // properties are left untouched.
        TeamSiteUserManagementProperties teamSiteProperties = newProperties();
        teamSiteProperties.setProperties(properties);
        return teamSiteProperties;
    }

    @Override
    public void init(TeamSiteUserManagementProvider.Properties properties) {
        // The base class handles the properties first, and the client refresh then uses the same
        // object.
        super.init(properties);
        TeamSiteClient.refresh(properties);
    }

    @Override
    public TeamSiteUserManagementContext newContext(IRequestContext requestContext) {
        return new TeamSiteUserManagementContext(this, requestContext);
    }

    @Override
    protected TeamSiteUserManagementProperties newProperties() {
        return new TeamSiteUserManagementProperties();
    }

    @Override
    public boolean resetPassword(Authentication.User user, String newPassword,
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean updatePassword(Authentication.User user, String oldPassword,
            String newPassword,
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TeamSiteUser updateUser(Authentication.User user, String json) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean validatePassword(String password,
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean validateUsername(String username,
            UserManagementProvider.Options options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TeamSiteGroupsForUser getGroupsForUser(Authentication.User user) {
        logger.info("TeamSiteUserManagementProvider: invoking getGroupsForUser with " + user);
        TeamSiteClient clientWrapper = TeamSiteClient.getInstance(this.getProperties());
        Service.Context ctx = Service.Context.class.cast(this.getContext());
        // A fresh context wraps the current request context, so the returned object keeps reading
        // that request's cookie even if the provider's context is later replaced.
        return new TeamSiteGroupsForUser(clientWrapper, new TeamSiteUserManagementContext(this, ctx.getRequestContext()));
    }

}
