package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Provider;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A provider of content items, addressed by {@link ItemId} and organized in a tree of nodes.
 *
 * @param <P>  the provider properties type
 */
public interface ContentProvider<P extends ContentProvider.Properties> extends Provider<P> {

    <O extends Options> O getOptions();

    <I extends Item> I getItem(ItemId id);

    <I extends Item> I getItem(ItemId id, Options options);

    /**
     * @return the item types of this provider, from which its type codec is built
     */
    List<String> getTypes();

    Code.Codec<String> getTypeCodec();

    List<Locale> getSupportedLocales();

    Results<? extends Node> getRootNodes(Options options);

    /**
     * Content provider properties.
     */
    interface Properties extends Provider.Properties {
        Locale getDefaultLocale();

        String getProviderType();

        boolean getDefaultProviderStatus();

        String getApiVersion();
    }

    /**
     * Options of a content request, set up from a key/value map.
     */
    interface Options extends Provider.Options {
        void init(Map<String, Object> keyValue);
    }

    /**
     * A content item.
     */
    interface Item extends Provider.Data {
        ItemId getItemId();

        String getName();

        String getType();

        Locale getLocale();

        Map<String, String> getData();

        boolean isNode();
    }

    /**
     * An item that holds other nodes.
     */
    interface Node extends Item {
        Results<? extends Node> getSubNodes(Options options);
    }

    /**
     * One page of content items.
     */
    interface Results<I extends Item> extends Provider.Results<I> {
    }
}
