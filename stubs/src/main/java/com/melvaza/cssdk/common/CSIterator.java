/*
 * Stand-in for the TeamSite server's client library (CSSDK), which can't be had here.
 * Written from this library's callers: only the members they use.
 */
package com.melvaza.cssdk.common;

import java.util.Iterator;

/**
 * Untyped iteration over the objects a client call returns.
 */
public class CSIterator implements Iterator<Object> {
    private final Iterator<?> items;

    public CSIterator(Iterable<?> items) {
        this.items = items.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
