package com.melvaza.pluggable.util;

import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSVPath;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides utility methods to update a file's URLs based on the file's location in the area.
 */
public final class UrlRewriteUtil {
    /**
     * The directory separator character.
     */
    public static final String DIRECTORY_SEPARATOR = "/";
    /**
     * Escaped directory separator for windows.
     */
    public static final String WINDOWS_DIRECTORY_SEPARATOR = "\\\\";

    /**
    * Util class - no public constructor.
    */
    private UrlRewriteUtil() {
    }

    /**
     * Matches names ending in .htm or .html, case-sensitively; INDEX.HTML does not match.
     */
    private static Pattern htmlFilePattern = Pattern.compile(".*\\.htm(l)?$");

    /**
     * Group 1 keeps the attribute and its opening quote; only the leading slash is replaced.
     * Quotes are required for src and href but optional inside url(). Matching is case-sensitive,
     * so SRC= is not rewritten. Protocol-relative URLs (//host/...) are left as they are.
     */
    private static Pattern[] rootRelativePatterns = {
        Pattern.compile("(src\\s*=\\s*[\"'])/(?!/)"),
        Pattern.compile("(href\\s*=\\s*['\"])/(?!/)"),
        Pattern.compile("(url\\s*\\(\\s*['\"]?)/(?!/)")
    };
    /**
     * Only "./" prefixes match; "../" and bare relative paths are left as they are.
     */
    private static Pattern[] fileRelativePatterns = {
        Pattern.compile("(src\\s*=\\s*[\"'])\\./"),
        Pattern.compile("(href\\s*=\\s*['\"])\\./"),
        Pattern.compile("(url\\s*\\(\\s*['\"]?)\\./")
    };

    private static final Log LOG = LogFactory.getLog(UrlRewriteUtil.class);

    /**
     * Return the Pattern that is used to identify htm[l] files from other file types.
     *
     * @return a compiled regex Pattern that matches generic HTML files.
     */
    public static Pattern getHtmlFilePattern() {
        return htmlFilePattern;
    }

    /**
     * Rewrites root- and file-relative paths in HTML content based on the following rules.
     * It is assumed that "zipRoot" and file represent a valid parent-child relationship.
     * 1. Root-relative paths (ex. /filename) are rewritten based on "zipRoot" parameter.
     * 2. File-relative paths (ex. ./filename) are rewritten to be relative to "filePath" parameter instead.
     * 3. Any other type of path is not modified.
     *
     * @param html the matching HTML fragment to rewrite.
     * @param zipRoot the zip file's root as segments in the Area.
     * @param filePath an HTML file's path as segments in the Area.
     * @return a potentially modified fragment based on application of the rewrite strategies.
     */
    public static String rewriteUrls(final String html, final CSVPath zipRoot, final CSVPath filePath) {
        // Root-relative rewriting must run first. File-relative results start with a slash, so
        // running the root patterns afterwards would prefix them with the zip root a second time.
        String returnHtml = rewriteRootRelativeUrls(html, zipRoot);
        returnHtml = rewriteFileRelativeUrls(returnHtml, filePath);
        return returnHtml;
    }


    /**
     * Rewrites root-relative paths in HTML to be relative to the "zipRoot" parameter.
     *
     * Root-relative paths that are rewritten include:
     *    1. /_resources/css/main.css
     *
     * @param html the matching HTML fragment to rewrite.
     * @param zipRoot the zip file's root as segments in the Area.
     * @return a potentially modified fragment based on application of the rewrite strategies.
     */
    public static String rewriteRootRelativeUrls(final String html, final CSVPath zipRoot) {
        String returnHtml = html;
        CSAreaRelativePath zipRootAreaRelativePath = zipRoot.getAreaRelativePath();
        // For an area-relative root printing as site/zip, this is "/site/zip/", so
        // src="/img/a.png" becomes src="/site/zip/img/a.png".
        String rootDirectoryString = DIRECTORY_SEPARATOR + zipRootAreaRelativePath.toString() + DIRECTORY_SEPARATOR;

        if (LOG.isDebugEnabled()) {
            LOG.debug("Root-relative paths will be rewritten to " + rootDirectoryString);
            LOG.debug("Incoming HTML:\n" + returnHtml);
        }

        for (Pattern rootRelativePattern : rootRelativePatterns) {
            Matcher m = rootRelativePattern.matcher(returnHtml);
            // The directory string is quoted, so a $ or backslash in it is taken literally.
            returnHtml = m.replaceAll("$1" + Matcher.quoteReplacement(rootDirectoryString));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("==========================");
            LOG.debug("Rewritten as:\n" + returnHtml);
        }

        return returnHtml;
    }


    /**
     * Rewrites file-relative paths in HTML to be relative to the directory of the "filePath" parameter.
     *
     * @param html the matching HTML fragment to rewrite.
     * @param filePath the HTML file's path as segments in the Area.
     * @return a potentially modified fragment based on application of the rewrite strategies.
     */
    public static String rewriteFileRelativeUrls(final String html, final CSVPath filePath) {
        String returnHtml = html;
        CSAreaRelativePath fileAreaRelativePath = filePath.getAreaRelativePath();
        // This uses the file's parent directory. For site/zip/pages/a.html, href="./b.html"
        // becomes href="/site/zip/pages/b.html".
        String fileDirectoryString = DIRECTORY_SEPARATOR + fileAreaRelativePath.getParentPath().toString() + DIRECTORY_SEPARATOR;

        if (LOG.isDebugEnabled()) {
            LOG.debug("Rewriting URLS for file " + filePath.getAreaRelativePath());
            LOG.debug("File-relative paths will be rewritten to " + fileDirectoryString);
            LOG.debug("Incoming HTML:\n" + returnHtml);
        }

        for (Pattern fileRelativePattern : fileRelativePatterns) {
            Matcher m = fileRelativePattern.matcher(returnHtml);
            returnHtml = m.replaceAll("$1" + Matcher.quoteReplacement(fileDirectoryString));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("==========================");
            LOG.debug("Rewritten as:\n" + returnHtml);
        }

        return returnHtml;
    }

    /**
     * Returns an array of Patterns that can be used to find all root-relative URLs in HTML.
     *
     * @return the set of Patterns that match all possible root-relative URLs.
     */
    public static Pattern[] getRootRelativePatterns() {
        // The internal array is returned, so changing its elements changes what
        // rewriteRootRelativeUrls matches.
        return rootRelativePatterns;
    }

    /**
     * Returns an array of Patterns that can be used to find all file-relative URLs in HTML.
     *
     * @return the set of Patterns that match all possible file-relative URLs.
     */
    public static Pattern[] getFileRelativePatterns() {
        // The internal array is returned, so changing its elements changes what
        // rewriteFileRelativeUrls matches.
        return fileRelativePatterns;
    }
}
