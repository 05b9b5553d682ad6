/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.filesys;

import java.util.Arrays;
import java.util.List;

/**
 * A TeamSite vpath such as {@code //server/store/main/branch/WORKAREA/wa/dir/file.html}: the
 * part after the area ({@code WORKAREA/name}, {@code EDITION/name} or {@code STAGING}) is the
 * area-relative path.
 */
public class CSVPath {
    private final String path;

    public CSVPath(String path) {
        this.path = path.replace('\\', '/');
    }

    public CSAreaRelativePath getAreaRelativePath() {
        List<String> segments = Arrays.asList(path.replaceFirst("^/+", "").split("/+"));
        for (int i = 0; i < segments.size(); i++) {
            String segment = segments.get(i);
            int start = "STAGING".equals(segment) ? i + 1
                    : ("WORKAREA".equals(segment) || "EDITION".equals(segment)) ? i + 2 : -1;
            if (start >= 0) {
                return new CSAreaRelativePath(String.join("/",
                        segments.subList(Math.min(start, segments.size()), segments.size())));
            }
        }
        throw new IllegalArgumentException("No area in vpath " + path);
    }

    @Override
    public String toString() {
        return path;
    }
}
