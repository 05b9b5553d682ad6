/*
 * Checks that rewriteUrls makes root-relative and "./" links, in attributes and in CSS url(),
 * absolute under the zip root's area-relative path, and leaves other links alone.
 */
package com.melvaza.pluggable.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melvaza.cssdk.filesys.CSVPath;

import org.junit.jupiter.api.Test;

class UrlRewriteUtilTest {

    @Test
    void rewritesRootAndFileRelativeUrls() {
        CSVPath zipRoot = new CSVPath("//server/default/main/site/WORKAREA/wa/site/zip");
        CSVPath file = new CSVPath("//server/default/main/site/WORKAREA/wa/site/zip/pages/a.html");
        String html = "<img src=\"/img/a.png\"><a href='./b.html'>b</a>"
                + "<div style=\"background:url(./bg.png)\"></div><link href=\"/css/m.css\">"
                + "<a href=\"../up.html\">up</a><a href=\"c.html\">c</a><script src=\"//cdn.example.com/x.js\"></script>";

        // zipRoot's area-relative path is site/zip and the file's folder is site/zip/pages, so
        // "/img/a.png" becomes "/site/zip/img/a.png" and "./b.html" becomes
        // "/site/zip/pages/b.html". Links starting with "../" or "//" and bare names stay as they
        // were.
        assertEquals("<img src=\"/site/zip/img/a.png\"><a href='/site/zip/pages/b.html'>b</a>"
                + "<div style=\"background:url(/site/zip/pages/bg.png)\"></div><link href=\"/site/zip/css/m.css\">"
                + "<a href=\"../up.html\">up</a><a href=\"c.html\">c</a><script src=\"//cdn.example.com/x.js\"></script>",
                UrlRewriteUtil.rewriteUrls(html, zipRoot, file));
    }
}
