/*
 * Combines the SessionOriented and Provider contracts into one type, with an empty Properties
 * subtype.
 */
package com.melvaza.pluggable.service;

public interface SessionOrientedProvider<C extends SessionOriented.Context, P extends Provider.Properties> extends SessionOriented<C>, Provider<P> {
    public interface Properties extends Provider.Properties {}
}
