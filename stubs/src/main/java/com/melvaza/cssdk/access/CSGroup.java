/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.access;

/**
 * A TeamSite group.
 */
public class CSGroup {
    private final String name;

    public CSGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "CSGroup(" + name + ")";
    }
}
