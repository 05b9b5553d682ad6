package com.melvaza.pluggable.service;

/**
 * Checked exception for a failure while resolving or running a provider on behalf of the host
 * application. It wraps the cause.
 */
public class ApplicationException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApplicationException(Throwable e) {
        super(e);
    }
}
