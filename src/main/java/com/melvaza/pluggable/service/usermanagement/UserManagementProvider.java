/*
 * Contract for providers that create, update and look up accounts, change, reset and validate
 * passwords, validate usernames, handle forgotten credentials and find a user's groups. Each
 * provider is typed by its session context and its properties.
 */
package com.melvaza.pluggable.service.usermanagement;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.SessionOriented;
import com.melvaza.pluggable.service.SessionOrientedProvider;

public interface UserManagementProvider
<C extends SessionOriented.Context, P extends UserManagementProvider.Properties>
extends Provider<P> {

    public interface Options
    extends Provider.Options {
    }

    public interface Properties
    extends SessionOrientedProvider.Properties {
    }

    /*User Management API*/

    boolean updatePassword(Authentication.User user, String oldPassword, String newPassword, Options options);

    Authentication.User updateUser(Authentication.User user, String json);

    /**
     * Creates the user and returns the user
     * @return User
     */
    Authentication.User createUser(String json);

    boolean forgotPassword(String username, Options options);

    boolean forgotUsername(String identifier, Options options);

    <O extends Options> O getOptions();

    /**
     * Options let a provider vary the policy; both implementations in this document ignore them.
     */
    PasswordPolicy getPasswordPolicy(Options options);

    boolean resetPassword(Authentication.User user, String newPassword, Options options);

    boolean validatePassword(String password, Options options);

    boolean validateUsername(String username, Options options);

    /**
     * Returns a holder rather than the groups themselves; call getGroupIdsForUser on it for the
     * ids.
     */
    GroupsForUser getGroupsForUser(Authentication.User user);
}
