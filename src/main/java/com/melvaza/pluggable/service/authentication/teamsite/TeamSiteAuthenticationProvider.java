/*
 * Authenticates users against TeamSite by handing login, logout, SSO user lookup, group lookup and
 * connection tests to a TeamSiteClient obtained for the current properties. init stores the
 * properties through the parent and then refreshes the client with them. Each later call fetches
 * the client through getTeamSiteClient using those stored properties. Login and logout update the
 * current context as well as calling the parent class, and newContext and newProperties supply the
 * TeamSite-specific context and property bean.
 */
package com.melvaza.pluggable.service.authentication.teamsite;

import com.melvaza.pluggable.service.AbstractAuthenticationProvider;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.AuthenticationProvider;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.teamsite.TeamSiteClient;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Content Gateway Authentication Provider for TeamSite.
 */
public class TeamSiteAuthenticationProvider extends
    AbstractAuthenticationProvider<TeamSiteAuthenticationProvider.Properties, Authentication.Context> implements Serializable {

    /** The serial version UID. */
    private static final long serialVersionUID = -7947504873942584956L;

    private final Log logger = LogFactory.getLog(getClass());

    /*
     * (non-Javadoc)
     * 
     * @see com.melvaza.pluggable.service.Provider#init(com.melvaza.pluggable.service.Provider.Properties)
     */
    @Override
    public void init(Properties properties) {
        super.init(properties);
        // Refreshes the client through a static call only after the parent has stored the
        // properties, so getTeamSiteClient later resolves a client for this configuration.
        TeamSiteClient.refresh(properties);
    }

    /**
     * @return the TeamSiteClient for the current properties
     */
    protected TeamSiteClient getTeamSiteClient() {
        return TeamSiteClient.getInstance(getProperties());
    }

    
    public Authentication.User getSSOUser() {
        // The context is cast to Service.Context because the client takes that type; a non-null
        // context of another class makes this throw ClassCastException.
        return getTeamSiteClient().getSSOUser(Service.Context.class.cast(getContext()));
    }

    @Override
    public Authentication.User getUser() { 
        logger.info("TeamSiteAuthenticationProvider: getUser()");
        Authentication.Context context = getContext();
        logger.info("TeamSiteAuthenticationProvider: getContext() returns " + context);
        // Reads the user from the context rather than asking the client, so it returns whatever
        // the context supplies, such as the user that login stored there.
        Authentication.User user = context.getUser();
        logger.info("TeamSiteAuthenticationProvider: context.getUser() returns " + user);
        return user;
    }
    

    public Collection<String> getGroupsForUser(String userId) {
        if (logger.isDebugEnabled()) {
            logger.debug("getGroupsForUser: " + userId);
        }
        Collection<String> groupIds = getTeamSiteClient().getGroupsForUser(userId);
        if (logger.isDebugEnabled()) {
            logger.debug("getGroupsForUser: " + userId + " returns " + groupIds);
        }
        return groupIds;
    }



    @Override
    public Authentication.User login(String username, String password) {
        Service.Context ctx = Service.Context.class.cast(getContext());
        // Only when the client accepts the credentials is the user fetched, stored on the context
        // and passed to the parent login; otherwise this method returns null without touching the
        // context itself.
        boolean loggedIn =  getTeamSiteClient().login(ctx,username, password);
        if (loggedIn) {
            Authentication.User user = getTeamSiteClient().getUser(username, ctx);
            ctx.setUser(user);
            // The parent receives the name of the user returned by TeamSite rather than the
            // username typed in.
            super.login(user.getName(), password);

            return user;
        } else {
            return null;
        }
    }


    @Override
    public void logout() {
        // The parent logout runs before the TeamSite session is closed through the client.
        super.logout();
        getTeamSiteClient().logout(Service.Context.class.cast(getContext()));
    }


    @Override
    public boolean testConnection() {
        return getTeamSiteClient().testConnection();
    }

    @Override
    public TeamSiteAuthenticationProvider.Properties getProperties(java.util.Properties properties) {
        // Builds a fresh TeamSiteAuthenticationProperties bean and loads the given values into it,
        // without changing the properties this provider already holds.
        TeamSiteAuthenticationProvider.Properties teamSiteProperties = newProperties();
        teamSiteProperties.setProperties(properties);
        return teamSiteProperties;
    }

    /* (non-Javadoc)
     * @see com.melvaza.pluggable.service.AbstractProvider#newContext(com.melvaza.pluggable.service.IRequestContext)
     */
    @Override
    public TeamSiteAuthenticationContext newContext(IRequestContext requestContext) {
        return new TeamSiteAuthenticationContext(this, requestContext);
    }


    /**
     * @see com.melvaza.pluggable.service.AbstractAuthenticationProvider#newProperties()
     */
    @Override
    protected TeamSiteAuthenticationProperties newProperties() {
        return new TeamSiteAuthenticationProperties();
    }


    /** Metadata Interface for use by {@link TeamSiteAuthenticationProvider}. */
    public interface Properties extends AuthenticationProvider.Properties, TeamSiteClient.Properties {
    }

}
