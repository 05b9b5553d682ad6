package com.melvaza.pluggable.service.usermanagement.teamsite;

import com.melvaza.pluggable.service.usermanagement.AbstractUserManagementProvider;

/**
 * User Management Options implementation for Teamsite
 *
 */

public class TeamSiteUserManagementOptions extends AbstractUserManagementProvider.Options
        implements TeamSiteUserManagementProvider.Options {

    private static final long serialVersionUID = 1L;

    /**
     * Parameter name for the base link url
     */
    public static final String LINKURL_PARAM = "channelLink";

    /**
     * Host name param for the Teamsite
     */
    public static final String HOST_PARAM = "host";

    /**
     * Port param for the Teamsite
     */
    public static final String PORT_PARAM = "port";

    /**
     * Protocol param for the Teamsite
     */
    public static final String PROTOCOL_PARAM = "protocol";

    /**
     * Locale param for the Teamsite
     */
    public static final String LOCALE_PARAM = "locale";

    /**
     * Key for the filter field. Unlike host, port, protocol and link url, it backs no method of
     * the Options interface.
     */
    public static final String FILTER_FIELD_PARAM = "filter";

    /**
     * Separator string
     */
    public static final String SEPARATOR = "::";

    /**
     * Each getter casts the stored value to String, so a value of another type under its key
     * throws ClassCastException.
     */
    public String getFilterField() {
        return (String) get(FILTER_FIELD_PARAM);
    }

    @Override
    public String getHost() {
        return (String) get(HOST_PARAM);
    }

    @Override
    public String getLinkUrl() {
        return (String) get(LINKURL_PARAM);
    }

    public String getLocale() {
        return (String) get(LOCALE_PARAM);
    }

    @Override
    public String getPort() {
        return (String) get(PORT_PARAM);
    }

    @Override
    public String getProtocol() {
        return (String) get(PROTOCOL_PARAM);
    }

}
