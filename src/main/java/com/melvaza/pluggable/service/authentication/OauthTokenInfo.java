package com.melvaza.pluggable.service.authentication;

/**
 * The tokens an OAuth-enabled provider hands back to the host (see {@link IOauthSupported}).
 * Each implementation fills it in its own way; the library itself reads none of it.
 */
public class OauthTokenInfo {
}
