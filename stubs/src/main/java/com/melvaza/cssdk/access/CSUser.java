/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.List;

/**
 * A TeamSite user, with the groups the user directory gives it.
 */
public class CSUser {
    private final String name;
    private final List<CSGroup> parentGroups;
    private String description;

    public CSUser(String name, List<CSGroup> parentGroups) {
        this.name = name;
        this.parentGroups = parentGroups;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) throws CSException {
        this.description = description;
    }

    /**
     * @param recursive whether groups of groups are included; the directory here has no nesting
     * @return an iterator of {@link CSGroup}
     */
    public CSIterator getParentGroups(boolean recursive) throws CSException {
        return new CSIterator(parentGroups);
    }
}
