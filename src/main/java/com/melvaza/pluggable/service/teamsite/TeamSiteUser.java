/*
 * Wraps a content-server user object as a service user, keeping the wrapped bean in its own field
 * and reading the name from it on each call, so a rename on the bean shows through.
 */
package com.melvaza.pluggable.service.teamsite;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.pluggable.service.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@JsonSerialize
public class TeamSiteUser extends Service.User<CSUser> {

    private static final long serialVersionUID = -4863635535270641459L;
    private final Log logger = LogFactory.getLog(this.getClass());
    private CSUser userBean = null;

    public TeamSiteUser(CSUser user) {
        // user.getName() runs before anything is stored, so a null user throws
        // NullPointerException here.
        super(user.getName(), false);
        this.userBean = user;
        this.setBean(userBean);
        this.setName(userBean.getName());
    }

    @Override
    public CSUser getBean() {
        if (this.userBean!=null) {
            return this.userBean;
        }
        return null;
    }

    @Override
    public String getName() {
        // Unlike setDescription, this has no null check, so it throws if the bean is null.
        return this.getBean().getName();
    }

    public void setDescription(String description) {
        if (null == getBean()) {
            logger.warn("Try to set description on TeamSiteUer that has not been instantiated");
            return;
        }
        try {
            this.getBean().setDescription(description);
        } catch (CSException e) {
            logger.error("Error setting TeamSiteUser description",e);
            // The checked CSException is logged, then rethrown unchecked as TeamSiteException with
            // the generic error key.
            throw new TeamSiteException(e,TeamSiteException.GENERIC_ERROR_KEY);
        }
    }

}
