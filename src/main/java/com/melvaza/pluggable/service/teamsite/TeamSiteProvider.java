/*
 * Combines two TeamSite delegates into one provider: authentication handles login, logout, the
 * session user and connection tests, and user management handles account and password operations.
 * Nearly every method simply forwards to one of them. init and setContext push the same properties
 * object and the same context instance into super and both delegates, so all parts share one
 * configuration and one per-request state. getContext reads that shared context back from the
 * authentication delegate.
 */
package com.melvaza.pluggable.service.teamsite;

import com.melvaza.pluggable.service.AbstractSessionOrientedProvider;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.AuthenticationProvider;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.SSOAuthentication;
import com.melvaza.pluggable.service.authentication.teamsite.TeamSiteAuthenticationProvider;
import com.melvaza.pluggable.service.usermanagement.AbstractUserManagementProvider;
import com.melvaza.pluggable.service.usermanagement.PasswordPolicy;
import com.melvaza.pluggable.service.usermanagement.UserManagementProvider;
import com.melvaza.pluggable.service.usermanagement.teamsite.TeamSiteGroupsForUser;
import com.melvaza.pluggable.service.usermanagement.teamsite.TeamSiteUserManagementOptions;
import com.melvaza.pluggable.service.usermanagement.teamsite.TeamSiteUserManagementProvider;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TeamSiteProvider
extends AbstractSessionOrientedProvider<TeamSiteProperties, TeamSiteContext>
implements AuthenticationProvider<TeamSiteContext, TeamSiteProperties>, UserManagementProvider<TeamSiteContext, TeamSiteProperties>, SSOAuthentication, Serializable {

    public interface Properties
    extends TeamSiteAuthenticationProvider.Properties, TeamSiteUserManagementProvider.Properties {
    }

    public interface Context
    extends Authentication.Context, TeamSiteUserManagementProvider.Context {
    }

    private static final long serialVersionUID = 2193123574161929213L;

    private final Log logger = LogFactory.getLog(this.getClass());

    /**
     * Serves login, logout, the current and SSO users, the connection test, group ids by user id,
     * and the context that getContext returns.
     */
    private final TeamSiteAuthenticationProvider authenticationProvider = new TeamSiteAuthenticationProvider();
    /**
     * Serves account creation and updates, password and username checks, reset and recovery, and
     * group lookup by user object.
     */
    private final TeamSiteUserManagementProvider userMgmtProvider = new TeamSiteUserManagementProvider();

    @Override
    public void init(TeamSiteProperties properties) {
        // super.init runs first; then each delegate gets the same properties object, so all three
        // read one configuration.
        super.init(properties);
        authenticationProvider.init(properties);
        userMgmtProvider.init(properties);
    }

    public TeamSiteUser getSSOUser() {
        // The cast passes null through but throws ClassCastException if the delegate returns
        // another user type; login and getUser cast the same way.
        return (TeamSiteUser) authenticationProvider.getSSOUser();
    }

    @Override
    public TeamSiteUser getUser() {
        return (TeamSiteUser) authenticationProvider.getUser();
    }

    /**
     * This overload, keyed by id, goes to the authentication delegate, while the overload taking a
     * user object goes to the user-management delegate.
     */
    public Collection<String> getGroupsForUser(String userId) {
        return authenticationProvider.getGroupsForUser(userId);
    }

    @Override
    public boolean validate() {
        // The session is valid exactly when the authentication delegate reports a current user;
        // the id is logged only when one exists, so a null user is never dereferenced.
        Authentication.User ssoUser = getUser();
        logger.info("Validate returns user " +ssoUser);
        if (ssoUser!=null) {
            logger.info(" ssoUser: " + ssoUser.getId());
        }
        return null!=ssoUser;
    }

    @Override
    public TeamSiteUser login(String username, String password) {
        return (TeamSiteUser) authenticationProvider.login(username, password);
    }

    @Override
    public void logout() {
        authenticationProvider.logout();
    }

    @Override
    public boolean testConnection() {

        if (logger.isTraceEnabled()) {
            logger.trace("Entered TeamSiteProvider#testConnection() method");
        }
        // Only the authentication delegate's connection is tested.
        boolean success = authenticationProvider.testConnection();

        if (logger.isTraceEnabled()) {
            logger.trace("Exited TeamSiteProvider#testConnection() method");
        }
        return success;
    }

    public String getName() {
        return getProperties().getName();
    }

    @Override
    public TeamSiteContext getContext() {
        // Class.cast returns null for null and throws ClassCastException when the delegate holds
        // another context type.
        return TeamSiteContext.class.cast(authenticationProvider.getContext());
    }

    @Override
    public void setContext(TeamSiteContext context) {
        // The back-reference is set before the context is handed on, and both delegates receive
        // the same instance, so state one writes is visible to the other and to getContext.
        context.setProvider(this);
        authenticationProvider.setContext(context);
        userMgmtProvider.setContext(context);
    }

    @Override
    public TeamSiteContext newContext(IRequestContext requestContext) {
        return new TeamSiteContext(this, requestContext);
    }

    @Override
    public TeamSiteProperties newProperties() {
        return new TeamSiteProperties();
    }

    @Override
    public boolean updatePassword(Authentication.User user, String oldPassword, String newPassword, UserManagementProvider.Options options) {
        if (user==null) {
            // A null user means the caller's own account: the current session user from the
            // authentication delegate is substituted, and that may itself be null.
            user = getUser();
        }
        return userMgmtProvider.updatePassword(user, oldPassword, newPassword, options);
    }

    @Override
    public TeamSiteUser updateUser(Authentication.User user, String json) {
        return userMgmtProvider.updateUser(user, json);
    }

    @Override
    public boolean validatePassword(String password, UserManagementProvider.Options options) {
        return userMgmtProvider.validatePassword(password, options);
    }

    @Override
    public boolean validateUsername(String username, UserManagementProvider.Options options) {
        return userMgmtProvider.validateUsername(username, options);
    }

    @Override
    public TeamSiteUser createUser(String json) {
        return userMgmtProvider.createUser(json);
    }

    @Override
    public boolean forgotPassword(String username, UserManagementProvider.Options options) {
        return userMgmtProvider.forgotPassword(username, options);
    }

    @Override
    public boolean forgotUsername(String identifier, UserManagementProvider.Options options) {
        return userMgmtProvider.forgotUsername(identifier, options);
    }

    @Override
    public boolean resetPassword(Authentication.User user, String newPassword, UserManagementProvider.Options options) {
        return userMgmtProvider.resetPassword(user, newPassword, options);
    }

    /**
     * Looks the TeamSite user up through the user-management delegate.
     */
    public TeamSiteUser getTeamSiteUser(String username, UserManagementProvider.Options options) {
        return userMgmtProvider.getTeamSiteUser(username, options);
    }

    @Override
    public UserManagementProvider.Options getOptions() {
        // A fresh options object on each call, so one caller's changes don't reach another.
        return new TeamSiteUserManagementOptions();
    }

    @Override
    public PasswordPolicy getPasswordPolicy(UserManagementProvider.Options options) {
        // The options are ignored; the result is always the default policy: at least 4 characters,
        // with zero minimums for digits, symbols, uppercase and lowercase.
        return new AbstractUserManagementProvider.UserManagementPasswordPolicy();
    }

    @Override
    public TeamSiteGroupsForUser getGroupsForUser(Authentication.User user) {
        if (logger.isDebugEnabled()) {
            logger.debug("invoking getGroupsForUser with " + user);
        }
        return userMgmtProvider.getGroupsForUser(user);
    }
}
