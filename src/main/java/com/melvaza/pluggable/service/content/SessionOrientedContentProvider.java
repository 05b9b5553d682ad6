package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.SessionOriented;
import com.melvaza.pluggable.service.SessionOrientedProvider;

/**
 * An instance of a content provider
 *
 * @param <C> Session context
 * @param <P> Properties for this provider
 */
public interface SessionOrientedContentProvider<C extends SessionOriented.Context, P extends ContentProvider.Properties> extends SessionOrientedProvider<C,P>, ContentProvider<P> {

}
