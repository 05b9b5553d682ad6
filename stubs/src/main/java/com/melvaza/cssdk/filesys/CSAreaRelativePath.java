/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.filesys;

/**
 * A path inside an area (workarea, staging or edition), without a leading separator.
 */
public class CSAreaRelativePath {
    private final String path;

    public CSAreaRelativePath(String path) {
        this.path = path;
    }

    /**
     * @return the directory holding this path; empty for a path at the top of the area
     */
    public CSAreaRelativePath getParentPath() {
        int slash = path.lastIndexOf('/');
        return new CSAreaRelativePath(slash < 0 ? "" : path.substring(0, slash));
    }

    @Override
    public String toString() {
        return path;
    }
}
