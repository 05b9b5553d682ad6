package com.melvaza.pluggable.service.authentication;

import com.melvaza.pluggable.service.ApplicationException;
import com.melvaza.pluggable.service.AuthenticationProvider;

/**
 * OAuth operations a provider offers to the host: login and logout URLs, turning an authorization
 * code or access key into tokens, refreshing tokens, and naming the keys used in token maps.
 */
public interface IOauthSupported {

    /**
     * This method validates client details to authorize external clients to call service methods securely.
     *
     * @param clientId     ID uniquely assigned to a given client by the authentication server
     * @param clientSecret Secret key associated with client id to verify client
     * @return true if validation is successful; false otherwise
     * @throws com.melvaza.pluggable.service.ApplicationException
     */
    public boolean validateClientDetails(String clientId, String clientSecret) throws ApplicationException;

    /**
     * Generates the login url.
     *
     * @param display     boolean to decide service provide sign-in options or not
     * @param reqUrl      current request url
     * @param partitionId resource partition id
     * @return generated login url
     */
    public String getOAuthLoginURL(boolean display, String reqUrl, String partitionId);

    /**
     * Generates the logout url.
     *
     * @param display     boolean to decide service provide sign-in options or not
     * @param reqUrl      current request url
     * @param partitionId resource partition id
     * @return generated logout url
     */
    public String getOAuthLogoutURL(boolean display, String reqUrl, String partitionId);

    /**
     * Returns implementation-specific access token and optionally the refresh token.
     *
     * @param token      either access_key or authorization_code that is used to execute service method to get the tokens
     * @param partitionId service provider's partition, resource or tenant id
     * @return token info that holds access token and optionally a refresh token
     * @throws com.melvaza.pluggable.service.ApplicationException
     */
    public OauthTokenInfo getOAuthToken(String token, String partitionId) throws ApplicationException;


    /**
     * Get the redirect/application url for partition.
     *
     * @param display     should be display partition selection drop down.
     * @param applicationUrl application url
     * @param partitionId current partition id for which to build the application url.
     * @return  return the built redirect url for application. Null otherwise.
     */
    String getApplicationRedirectUrl(boolean display, String applicationUrl, String partitionId);

    /**
     * Returns implementation-specific access token and optionally the refresh token based on the refresh token supplied.
     *
     * @param refreshToken refresh token that is used to execute service method to get the access_token
     * @return token info that holds the access token and optionally the refresh token
     * @throws com.melvaza.pluggable.service.ApplicationException
     */
    public OauthTokenInfo getAccessTokenUsingRefreshToken(String refreshToken) throws ApplicationException;

    /**
     * Returns SSO ticket based on the refresh token supplied.
     *
     * @param refreshToken refresh token that is used to execute service method to get the ticket and may optionally give back refresh token again
     * @return token info that holds the ticket and optionally the refresh token
     * @throws com.melvaza.pluggable.service.ApplicationException
     */
    public OauthTokenInfo getSSOTicketUsingRefreshToken(String refreshToken) throws ApplicationException;


    /**
     * Returns to host the key name used for access token map
     *
     * @return name of key used for access_token
     */
    public String getAccessTokenName();

    /**
     * Returns to host the key name used for refresh token map
     *
     * @return name of key used for refresh_token.
     */
    public String getRefreshTokenName();


    /**
     * Returns to host the key name used for token type
     *
     * @return name of key used for token type
     */
    public String getTokenTypeName();

    /**
     * Represents the collection of metadata used by an OAuth-enabled provider.
     */
    static interface Properties extends AuthenticationProvider.Properties {

        /**
         * All connection values are plain strings. Callers that join them into URLs must handle
         * null or missing values themselves.
         */
        String getHost();

        /**
         * Protocol string as configured, for example "https". It is not normalised here.
         */
        String getProtocol();

        /**
         * The port is a string, not a number. Callers that need an int must parse it and handle a
         * blank or non-numeric value.
         */
        String getPort();

        /**
         * Client ID and secret identify this provider to the authentication server.
         * validateClientDetails checks an outside client's pair; it does not check this one.
         */
        String getClientID();

        String getClientSecret();
    }


}
