/*
 * Base class giving user-management providers permissive defaults: both recovery calls report
 * success, every username and password passes validation, group lookup yields an empty set, and
 * the password policy asks only for at least 4 characters. Subclasses override what their backend
 * really supports. The nested Options and Properties classes only join the shared base types to
 * the user-management interfaces.
 */
package com.melvaza.pluggable.service.usermanagement;

import com.melvaza.pluggable.service.AbstractSessionOrientedProvider;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.SessionOriented;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractUserManagementProvider <C extends SessionOriented.Context, P extends UserManagementProvider.Properties>
extends AbstractSessionOrientedProvider<P,C> implements UserManagementProvider<C, P> {

    public static class Options
    extends Service.Options implements UserManagementProvider.Options {
    }

    public static class Properties
    extends AbstractSessionOrientedProvider.Properties implements UserManagementProvider.Properties {
    }

    /**
     * Plain mutable holder; values are not range-checked and setters accept null, so getters can
     * return null.
     */
    public static class UserManagementPasswordPolicy implements PasswordPolicy {

        /**
         * At least 4 characters overall; 0 for each character class below means no minimum.
         */
        private Integer mMinimumNumberOfCharacters = 4;
        private Integer mMinimumNumberOfDigits = 0;
        private Integer mMinimumNumberOfSymbols = 0;
        private Integer mMinimumNumberOfUppercase = 0;
        private Integer mMinimumNumberOfLowercase = 0;

        @Override
        public Integer getMinimumNumberOfCharacters() {
            return mMinimumNumberOfCharacters;
        }

        @Override
        public Integer getMinimumNumberOfDigits() {
            return mMinimumNumberOfDigits;
        }

        @Override
        public Integer getMinimumNumberOfLowercase() {
            return mMinimumNumberOfLowercase;
        }

        @Override
        public Integer getMinimumNumberOfSymbols() {
            return mMinimumNumberOfSymbols;
        }

        @Override
        public Integer getMinimumNumberOfUppercase() {
            return mMinimumNumberOfUppercase;
        }


        public void setMinimumNumberOfCharacters(Integer minimumNumberOfCharacters) {
            this.mMinimumNumberOfCharacters = minimumNumberOfCharacters;
        }

        public void setMinimumNumberOfDigits(Integer minimumNumberOfDigits) {
            this.mMinimumNumberOfDigits = minimumNumberOfDigits;
        }

        public void setMinimumNumberOfLowercase(Integer minimumNumberOfLowercase) {
            this.mMinimumNumberOfLowercase = minimumNumberOfLowercase;
        }

        public void setMinimumNumberOfSymbols(Integer minimumNumberOfSymbols) {
            this.mMinimumNumberOfSymbols = minimumNumberOfSymbols;
        }

        public void setMinimumNumberOfUppercase(Integer minimumNumberOfUppercase) {
            this.mMinimumNumberOfUppercase = minimumNumberOfUppercase;
        }
    }

    public static class UserManagementGroupsForUser implements GroupsForUser {
        @Override
        public Collection<String> getGroupIdsForUser (Authentication.User user) {
            // Collections.emptySet is immutable, so callers must copy it before adding group ids.
            return Collections.emptySet();
        }
    }

    /**
     * Reports success without doing anything; forgotUsername does the same.
     */
    @Override
    public boolean forgotPassword(String username, UserManagementProvider.Options options) {
        return true;
    }

    @Override
    public boolean forgotUsername(String identifier, UserManagementProvider.Options options) {
        return true;
    }

    @Override
    public UserManagementProvider.Options getOptions() {
        return new Options();
    }

    /**
     * The parameter is the nested Options class, so this overloads rather than implements the
     * interface's getPasswordPolicy(UserManagementProvider.Options); each call builds a new
     * default policy.
     */
    public PasswordPolicy getPasswordPolicy(Options options) {
        return new UserManagementPasswordPolicy();
    }

    @Override
    public boolean validatePassword(String password, UserManagementProvider.Options options) {
        // Accepts any password, null included, whatever the options; validateUsername does the
        // same for usernames.
        return true;
    }

    @Override
    public boolean validateUsername(String username, UserManagementProvider.Options options) {
        return true;
    }

    @Override
    public GroupsForUser getGroupsForUser(Authentication.User user) {
        // A new holder on each call; the user argument is ignored here, and the holder returns an
        // empty set for any user.
        return new UserManagementGroupsForUser();
    }
}
