/*
 * Strategy that maps an authenticated user to the ids of its groups.
 */
package com.melvaza.pluggable.service.usermanagement;

import com.melvaza.pluggable.service.Authentication;

import java.util.Collection;

public interface GroupsForUser {
    Collection<String> getGroupIdsForUser(Authentication.User user);
}
