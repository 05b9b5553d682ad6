/*
 * Declares the connection settings the TeamSite user management provider reads and exposes them
 * through typed getters. The constructor registers six keys, and each getter except
 * getSsoCookieName reads one of them back.
 */
package com.melvaza.pluggable.service.usermanagement.teamsite;

import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.teamsite.TeamSiteProperties;
import com.melvaza.pluggable.service.usermanagement.AbstractUserManagementProvider;

/**
 * User Management Properties implementation for Teamsite
 *
 */

public class TeamSiteUserManagementProperties extends AbstractUserManagementProvider.Properties implements
        TeamSiteUserManagementProvider.Properties {

    private static final long serialVersionUID = 1L;

    public TeamSiteUserManagementProperties() {
        setProperty(TeamSiteProperties.PROTOCOL);
        setProperty(Service.Properties.HOST);
        setProperty(Service.Properties.SSLPORT);
        setProperty(TeamSiteProperties.TEAMSITE_DEFAULT_SERVER);
        setProperty(TeamSiteProperties.TEAMSITE_SERVER_OS);
        setProperty(TeamSiteProperties.TEAMSITE_SERVER_ENDIAN);
    }

    @Override
    public String getHost() {
        return getProperty(Service.Properties.HOST);
    }

    @Override
    public String getPort() {
        // The port reported is the SSL port value; no plain port key is registered here.
        return getProperty(Service.Properties.SSLPORT);
    }

    @Override
    public String getDefaultTSServer() {
        return getProperty(TeamSiteProperties.TEAMSITE_DEFAULT_SERVER);
    }

    @Override
    public String getProtocol() {
        return getProperty(TeamSiteProperties.PROTOCOL);
    }

    @Override
    public String getServerEndian() {
        return getProperty(TeamSiteProperties.TEAMSITE_SERVER_ENDIAN);
    }

    @Override
    public String getServerOs() {
        return getProperty(TeamSiteProperties.TEAMSITE_SERVER_OS);
    }

    @Override
    public String getSsoCookieName() {
        // Always returns null, so these properties supply no SSO cookie name.
        return null;
    }

}
