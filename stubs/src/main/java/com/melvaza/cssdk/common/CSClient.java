/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.common;

import com.melvaza.cssdk.access.CSUser;

/**
 * A logged-in client session: the user it runs as and its session context.
 */
public class CSClient {
    private final CSUser currentUser;
    private final CSContext context;

    public CSClient(CSUser currentUser, CSContext context) {
        this.currentUser = currentUser;
        this.context = context;
    }

    public CSUser getCurrentUser() throws CSException {
        return currentUser;
    }

    public CSContext getContext() {
        return context;
    }
}
