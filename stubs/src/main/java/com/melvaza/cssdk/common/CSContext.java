/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.common;

/**
 * The session of a client; its session string lets a later request resume it.
 */
public class CSContext {
    private final String sessionString;

    public CSContext(String sessionString) {
        this.sessionString = sessionString;
    }

    public String getSessionString() {
        return sessionString;
    }
}
