/*
 * Lets an object hand out its thumbnail as an input stream.
 */
package com.melvaza.pluggable.service.content;

import java.io.InputStream;

public interface Thumbnailable {
    public InputStream getThumbnailInputStream();
}
