/*
 * Keeps one current session context per provider instance. A default context without a request is
 * created at construction, and setContext swaps in the context the resolver takes from the
 * caller's session, first filling in the owning provider if the context has none and calling init.
 */
package com.melvaza.pluggable.service;

/**
 * A convenience class for session-oriented provider implementations.
 * 
 *
 * @param <P>  the provider properties type 
 * @param <C>  the session context type 
 */
abstract public class AbstractSessionOrientedProvider<
    P extends SessionOrientedProvider.Properties, C extends SessionOriented.Context> 
    extends AbstractProvider<P> implements SessionOrientedProvider<C, P> {
    
    /**
     * Field initializers run before subclass constructors, so an overriding newContext must not
     * depend on subclass fields.
     */
    private C mContext = newContext(null); 
    
    public C getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    public C newContext(IRequestContext requestContext) {
        // The default returns a Service.Context cast to C, and setContext casts every context it
        // receives to Service.Context.
        return (C) new Service.Context<>(this, requestContext);
    }
    
    @SuppressWarnings("unchecked")
    public void setContext(C context) {
        if (Service.Context.class.cast(context).getProvider() == null) {
            Service.Context.class.cast(context).setProvider(this);
        }
        context.init();
        mContext = context; 
    }
    
    public static class Properties extends AbstractProvider.Properties 
        implements SessionOrientedProvider.Properties {
       
        private static final long serialVersionUID = 2982149134351475874L;
    }
}
