/*
 * Shared base for user profile providers: it holds one context per provider and caches the loaded
 * profile in it. getUserProfile returns the cached profile or, when none is cached, loads it
 * through the subclass's getUserProfileImpl and stores it. clearUserProfile drops the cached
 * profile, so the next call reloads it. The attribute-metadata methods throw
 * UnsupportedOperationException unless a subclass overrides them.
 */
package com.melvaza.pluggable.service.userprofile;

import com.melvaza.pluggable.service.AbstractProvider;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;
import com.melvaza.pluggable.service.SessionOrientedProvider;

import java.beans.IntrospectionException;
import java.util.List;
import java.util.Locale;

public abstract class AbstractUserProfileProvider<P extends UserProfileProvider.Properties, C extends UserProfileProvider.Context> extends
		AbstractProvider<P> implements UserProfileProvider<P, C> {

	public static class Context<T extends SessionOrientedProvider<?, ?>> extends Service.Context<T>
			implements UserProfileProvider.Context {

		private static final long serialVersionUID = -443001287370181953L;

	    /**
	     * Cached profile; null means not loaded, and getUserProfile then loads it.
	     */
	    protected Object mUserProfile;

		public Context(T provider, IRequestContext requestContext) {
			super(provider, requestContext);
		}

		@Override
        public void clearUserProfile() {
			mUserProfile = null;
			setModified(true);
		}

		@Override
        public Object getUserProfile() {
			return mUserProfile;
		}

		@Override
        public void setUserProfile(Object val) {
			mUserProfile = val;
			setModified(true);
		}

	}

	public static class Properties extends AbstractProvider.Properties implements
            UserProfileProvider.Properties {

		private static final long serialVersionUID = 3046687383715306522L;

		public Properties() {
			setProperty(Service.Properties.LOCALIZATION_BUNDLE);
		}

	}

	protected C mContext;

	abstract protected Object getUserProfileImpl();

	public AbstractUserProfileProvider() {
		// newContext runs during this constructor, before any subclass constructor body, and
		// receives no request context; setContext replaces the context later.
		mContext = newContext(null);
	}

	@Override
	public void clearUserProfile() {
		getContext().clearUserProfile();
	}

	@Override
	public C getContext() {
		return mContext;
	}

    @Override
    public String getName() {
        return getProperties().getName();
    }

	@Override
	public P getProperties() {
		return super.getProperties();
	}

	public String getUserName() {
		// The cast to the nested Context class throws ClassCastException when the context is of
		// another type.
		return Context.class.cast(getContext()).getUserName();
	}

	@Override
	public Object getUserProfile() {
		Object userProfile = getContext().getUserProfile();
		if (null == userProfile) {
			// If getUserProfileImpl returns null, the cache stays empty and the next call loads
			// again.
			userProfile = getUserProfileImpl();
			Context.class.cast(getContext()).setUserProfile(userProfile);
		}
		return userProfile;
	}

    @Override
    public List<AttributeInfo> getUserProfileAttributeInfo(Locale locale) {
		throw new UnsupportedOperationException();
	}

    @Override
    public AttributeInfo getUserProfileAttributeInfo(String name, Locale locale) {
		throw new UnsupportedOperationException();
	}

	@Override
    public List<String> getUserProfileAttributeNames() throws IntrospectionException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setContext(C context) {
		mContext = context;
    }

}
