/*
 * Gives content providers a per-request authentication context and drives login and logout through
 * it. The context field starts as a context built with a null request context. setContext later
 * replaces it after binding this provider and initialising the new context. login, logout and
 * getUser all read whichever context is current. Login sets the user name, reads the user back and
 * tells every non-null client; logout tells clients which user was captured before the context
 * logged out.
 */
package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation for Content Providers that get resources via the Authenticated User's session. Extends {@link AbstractContentProvider}.
 * <p>
 * Default getContext, setContext implementations provided.
 */
abstract class AbstractAuthenticationContentProvider<P extends AuthenticationContentProvider.Properties, C extends Authentication.Context> extends AbstractContentProvider<P> implements
    AuthenticationContentProvider<C, P> {

    /** The Constant LOGGER. */
    private static final Log LOGGER = LogFactory.getLog(AbstractAuthenticationContentProvider.class);

    /**
     * Metadata Bean for use by extensions of {@link AbstractContentProvider}.
     */
    public static class Properties extends AbstractContentProvider.Properties implements AuthenticationContentProvider.Properties {

        /**
         * Constructor.
         */
        Properties() {
            // Registers the shared-session key so isSharedSession can read it as a boolean.
            setProperty(Service.Properties.SHARED_SESSION);
        }

        @Override
        public boolean isSharedSession() {
            return getBooleanProperty(Service.Properties.SHARED_SESSION);
        }
    }

    /**
     * Store Context for current request, set by {@link #setContext} and returned by {@link #getContext()}.
     */
    private C mContext = newContext(null);

    @Override
    public void setContext(C context) {
        // Binding and init happen before the field is assigned, so a context that is not a
        // Service.Context throws ClassCastException and leaves the previous context in place.
        Service.Context.class.cast(context).setProvider(this);
        context.init();
        mContext = context;

    }

    @Override
    public C getContext() {
        return mContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.melvaza.pluggable.service.AbstractProvider#newContext(com.melvaza.pluggable.service.IRequestContext)
     */
    @SuppressWarnings("unchecked")
    @Override
    public C newContext(final IRequestContext requestContext) {
        // Returns a Content.Context cast to C without a check; the field initializer also calls
        // this, with a null request context.
        return (C) new Content.Context<AbstractAuthenticationContentProvider<?, ?>>(this, requestContext);
    }

    @Override
    public Authentication.User login(String username, String password) {
        Authentication.Context context = getContext();
        context.setUserName(username);
        // The user is read back after the name is set, so the result depends on how the context
        // resolves a user from that name; the password is not used here.
        Authentication.User user = context.getUser();
            for (Authentication.Client client : context.getClients()){
                if (client!=null) {
                    client.login(user);
                }
            }
        return user;
    }

    @Override
    public void logout() {
        Authentication.Context context = getContext();
        // The user is captured before context.logout so that clients are still told which user
        // left, even if the context's logout clears it.
        Authentication.User user = context.getUser();
        context.logout();
        for(Authentication.Client client : context.getClients()){
            if(client!=null) {
                client.logout(user);
            }
        }
    }

    @Override
    public Authentication.User getUser() {
        return getContext().getUser();
    }

}
