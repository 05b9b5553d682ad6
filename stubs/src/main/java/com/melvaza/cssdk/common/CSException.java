/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.common;

/**
 * A failure reported by the TeamSite client library, with an error code.
 */
public class CSException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public CSException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
