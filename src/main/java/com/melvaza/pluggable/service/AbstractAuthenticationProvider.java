/*
 * Supplies current-user lookup, login and logout for authentication providers by delegating to the
 * session context held by the session-oriented base class. Login stores the user name in the
 * context, reads back the resulting user and then notifies each registered client.
 */
package com.melvaza.pluggable.service;

/**
 * A convenience class for authentication provider implementations.
 * 
 *
 * @param <P>  the provider properties type 
 * @param <C>  the session context type 
 */
abstract public class AbstractAuthenticationProvider<P extends AuthenticationProvider.Properties, C extends Authentication.Context> 
    extends AbstractSessionOrientedProvider<P, C> 
    implements AuthenticationProvider<C, P> {

    @Override
    public Authentication.User getUser() {
        return getContext().getUser();
    }

    @Override
    public Authentication.User login(String username, String password) {
        C context = getContext();
        context.setUserName(username);
        Authentication.User user = context.getUser();
        // Null entries in the client list are skipped rather than notified, both here and in
        // logout.
        for (Authentication.Client client : context.getClients())
            if (client != null)
                client.login(user);
        return user;
    }

    @Override
    public void logout() { 
        C context = getContext();
        // The user is read before context.logout() so that clients are passed the user as it stood
        // before the context was logged out.
        Authentication.User user = context.getUser();
        context.logout();
        for (Authentication.Client client : context.getClients())
            if (client != null)
                client.logout(user);
    }

    public static class Properties extends AbstractSessionOrientedProvider.Properties
        implements AuthenticationProvider.Properties {

        private static final long serialVersionUID = -8399219571938466457L;

        public Properties() {
            setProperty(Service.Properties.SHARED_SESSION);
        }

        @Override
        public boolean isSharedSession() {
            return getBooleanProperty(Service.Properties.SHARED_SESSION);
        }
    }
}
