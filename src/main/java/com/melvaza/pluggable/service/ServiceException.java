/*
 * Unchecked exception wrapping another throwable; its locale-taking message method ignores the
 * locale and returns getMessage().
 */
package com.melvaza.pluggable.service;

import java.util.Locale;

public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 4459890555487927833L;

    public ServiceException(Throwable e) {
        super(e);
    }

    public String getLocalizedMessage(Locale locale) {
        return getMessage();
    }
}
