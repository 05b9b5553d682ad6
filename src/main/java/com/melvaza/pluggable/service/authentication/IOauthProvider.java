package com.melvaza.pluggable.service.authentication;

import com.melvaza.pluggable.service.ApplicationException;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.AuthenticationProvider;

import java.util.Collection;
import java.util.List;

/**
 * Combines the generic authentication contract with the OAuth operations in IOauthSupported. The
 * properties type must extend the nested Properties below, so every implementation also exposes
 * the resource and OTDS settings.
 */
public interface IOauthProvider<C extends Authentication.Context, P extends IOauthProvider.Properties>
        extends AuthenticationProvider<C, P>, IOauthSupported {

    /**
     * Retrieves the user for an OAuth access token.
     *
     * @param token access token is used to retrieve user information from authentication server.
     * @throws ApplicationException
     * @returns IUser user retrieved using OAuth access token
     **/
    public IUser getUserUsingOAuthAccessToken(String token) throws ApplicationException;

    /**
     * Returns the user collection from underlying authentication server
     *
     * @throws ApplicationException
     * @returns List of IUsers
     **/
    public <I extends IUser> List<I> getUsersForResource() throws ApplicationException;

    /**
     * Return whether this particular resource is been activated
     *
     * @throws ApplicationException
     * @returns boolean status whether resource is activate or not
     **/
    public boolean isResourceActivated() throws ApplicationException;

    /**
     * Retrieves the ticket from the OTDS server to verify that the user credentials are authentic.
     *
     * @param responseJson  Response from OTDS and cookie value (oauth_token) set in JSON format by application
     * @param credentialsStr Credentials passed via API from UI
     * @throws ApplicationException
     * @returns OTDS Ticket
     **/
    public String generateOTDSticket(String responseJson, String credentialsStr) throws ApplicationException;


    /**
     * Retrieves the OTDS token against the resource id and secret after successful authentication.
     *
     * @param responseJson  Response from OTDS and cookie value (oauth_token) set in JSON format by application
     * @param credentialsStr Credentials passed via API from UI
     * @throws ApplicationException
     * @returns OTDS Ticket
     **/
    public String generateTokenForAuthHandler(String responseJson, String credentialsStr) throws ApplicationException;

    /**
     * Activate the resource and pass the custom properties which is required used by host
     *
     * @param customProperties type of JSON format
     * @throws ApplicationException
     * @returns resource is being activated or not
     **/
    public String activateResource(String customProperties) throws ApplicationException;

    /**
     * Deactivate the resource and passes the patition name which is going to be deactivate
     *
     * @param partition partition ID which is required to be deactivated
     * @throws ApplicationException
     * @returns resource is being deactivate or not
     **/
    public boolean deactivateResource(String partition, String customProperty) throws ApplicationException;


    /**
     * Is current authentication provider supports OAuth protocol
     *
     * @returns boolean OAuth support for authentication provider
     **/
    public boolean isOAuthSupported();

    /**
     * Returns complete list of groups for the user from underlying authentication service
     *
     * @param user logged in user name
     * @param domain users domain name
     * @returns list of groups from underlying authentication provider
     **/
    public Collection<String> getUserGroups(String user, String domain) throws ApplicationException;

    /**
     * Returns the key used for the SSO ticket.
     *
     * @returns ticket type
     **/
    public String getSSOTicketKey();


    /**
     * Returns to host whether provided partition is defined on the connector.
     *
     * @param partition name or identifier
     * @throws ApplicationException
     * @returns boolean whether provided partition name or ID is defined
     **/
    public boolean isPartitionAvialable(String partition) throws ApplicationException;


    /**
     * Minimal view of a user. getUserUsingOAuthAccessToken returns one, and getUsersForResource
     * returns a list of them.
     */
    public static interface IUser {

        /**
         * Any of these values may be null if the authentication server leaves the field out;
         * nothing in this interface requires them to be present.
         */
        public String getName();

        public String getEmail();

        public String getDescription();   //displayName

        /**
         * Partition of the user. The partition methods above take a partition name or ID as a
         * plain string.
         */
        public String getUserPartitionID();

        public String getEntryDN();
    }

    /**
     * Extends the host, protocol, port and client credential settings from
     * IOauthSupported.Properties with the resource, OTDS and TeamSite settings this provider uses.
     */
    public static interface Properties extends IOauthSupported.Properties {

        public boolean isOtdsEnabled();

        public String getResourceId();

        /**
         * Secret paired with getResourceId. generateTokenForAuthHandler is documented as
         * exchanging these for a token.
         */
        public String getResourceSecret();

        /**
         * URL for requests to OTDS, kept as a string with no parsing or checking here.
         */
        public String getOtdsPostURL();

        public String getTeamsiteHost();

        public String getBaseUrl();

        /**
         * Whether this provider is the default one; the interface itself places no limit on how
         * many providers report true.
         */
        public boolean isDefaultProvider();

    }


}
