/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * A type only: this library names it in signatures and calls none of its members.
 */
package com.melvaza.cssdk.common.query;

public interface CSSelector {
}
