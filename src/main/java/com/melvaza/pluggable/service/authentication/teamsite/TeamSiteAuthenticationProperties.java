/*
 * Holds TeamSite connection and SSO cookie settings as named properties. The constructor registers
 * the seven keys that the getters read. Each getter returns whatever value is stored under its
 * key. The provider creates this bean through newProperties and fills it from
 * java.util.Properties.
 */
package com.melvaza.pluggable.service.authentication.teamsite;

import com.melvaza.pluggable.service.AbstractAuthenticationProvider;
import com.melvaza.pluggable.service.teamsite.TeamSiteProperties;

/**
 * Metadata Bean for use by {@link TeamSiteAuthenticationProvider}.
 */
public class TeamSiteAuthenticationProperties extends AbstractAuthenticationProvider.Properties implements TeamSiteAuthenticationProvider.Properties {

    /** The serial version UID. */
    private static final long serialVersionUID = 7433274233509635207L;

    /** Constructor setting default values, and populating keys with current values to allow dynamic removing/adding/modifying of properties. */
    public TeamSiteAuthenticationProperties() {
        // Registers the same seven keys the getters and setSsoCookieName below use.
        setProperty(TeamSiteProperties.PROTOCOL);
        setProperty(TeamSiteProperties.TEAMSITE_HOST);
        setProperty(TeamSiteProperties.TEAMSITE_SSLPORT);
        setProperty(TeamSiteProperties.TEAMSITE_DEFAULT_SERVER);
        setProperty(TeamSiteProperties.TEAMSITE_SERVER_OS);
        setProperty(TeamSiteProperties.TEAMSITE_SERVER_ENDIAN);
        setProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME);
    }

    @Override
    public String getHost() {
        return getProperty(TeamSiteProperties.TEAMSITE_HOST);
    }

    @Override
    public String getPort() {
        // The port is read from the SSL port key, so getPort always yields the SSL port setting.
        return getProperty(TeamSiteProperties.TEAMSITE_SSLPORT);
    }

    @Override
    public String getProtocol() {
        return getProperty(TeamSiteProperties.PROTOCOL);
    }

    @Override
    public String getDefaultTSServer() {
        return getProperty(TeamSiteProperties.TEAMSITE_DEFAULT_SERVER);
    }

    @Override
    public String getServerOs() {
        return getProperty(TeamSiteProperties.TEAMSITE_SERVER_OS);
    }

    @Override
    public String getServerEndian() {
        return getProperty(TeamSiteProperties.TEAMSITE_SERVER_ENDIAN);
    }

    @Override
    public String getSsoCookieName() {
        return getProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME);
    }

    /**
     * Set the SSO Cookie Name.
     * 
     * @param cookieName SSO Cookie Name
     */
    public void setSsoCookieName(String cookieName) {
        // Writes the same key that getSsoCookieName reads, so the next call to that getter returns
        // this value.
        setProperty(TeamSiteProperties.TEAMSITE_COOKIE_NAME, cookieName);
    }

}
