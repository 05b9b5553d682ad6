package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.AbstractProvider;
import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Service;

import org.apache.commons.lang3.LocaleUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Default abstract implementation for a ContentProvider. Extends {@link AbstractProvider}.
 * <p>
 * Default getOptions implementation provided, constructing Options for a Search.
 * <p>
 * Default getItem implementation provided, ignoring the options parameter and delegating to {@link #getItem(ItemId)}.
 * <p>
 * Default getSearchOptions implementation provided, casting the returned getOptions.
 * <p>
 * Default getTypeCodec implementation provided, using a static Map of codecs.
 * <p>
 * Default isFacetSearchable, isTypeSearchable implementations provided, returning true and false respectively.
 */
public abstract class AbstractContentProvider<P extends ContentProvider.Properties> extends AbstractProvider<P> implements
    ContentProvider<P>, Searchable {

    /**
     * Metadata Bean for use by extensions of {@link AbstractContentProvider}.
     */
    public static class Properties extends AbstractProvider.Properties implements ContentProvider.Properties {

        /**
         * Constructor.
         */
        public Properties() {

            // Registers the locale, status, type and API version keys with their defaults so they
            // appear in the property set.
            setProperty(Content.Properties.DEFAULT_LOCALE);
            setProperty(Content.Properties.STATUS);
            setProperty(Content.Properties.TYPE);
            setProperty(Service.Properties.APIVERSION);
        }

        @Override
        public Locale getDefaultLocale() {
            return LocaleUtils.toLocale(getProperty(Content.Properties.DEFAULT_LOCALE));
        }

        @Override
        public String getProviderType() {
            // Always null at this level.
            return null;
        }

        @Override
        public boolean getDefaultProviderStatus() {
            // Reads the STATUS key from Service.Properties as a boolean.
            return getBooleanProperty(Service.Properties.STATUS);
        }

        @Override
        public String getApiVersion() {
            return getProperty(Service.Properties.APIVERSION);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <O extends ContentProvider.Options> O getOptions() {
        // The cast is unchecked. A caller expecting an Options type other than Search.Options gets
        // ClassCastException where it uses the result.
        return (O) new Search.Options();
    }

    @Override
    public Searchable.Options getSearchOptions() {
        // Depends on getOptions returning something that implements Searchable.Options, as
        // Search.Options does by default.
        return (Searchable.Options) getOptions();
    }

    /** Map of provider name to codecs. */
    private final static Map<String, Code.Codec<String>> TYPECODECS = new HashMap<String, Code.Codec<String>>();

    /**
     * @return map of provider name -> codec.
     */
    protected Map<String, Code.Codec<String>> getTypeCodecs() {
        // The map is static, so it is shared by every provider instance of every subclass and
        // keyed only by provider name.
        return TYPECODECS;
    }

    @Override
    public Code.Codec<String> getTypeCodec() {
        // The codec is built once per provider name from getTypes(). Providers with the same name
        // share it, and later changes to getTypes() are not picked up.
        if (!getTypeCodecs().containsKey(getProperties().getName())) {
            getTypeCodecs().put(getProperties().getName(), new Code.SortedCodec<String>(getTypes()));
        }
        return getTypeCodecs().get(getProperties().getName());
    }

    @Override
    public boolean isFacetSearchable() {
        return true;
    }

    @Override
    public boolean isTypeSearchable() {
        return false;
    }

    @Override
    public <I extends ContentProvider.Item> I getItem(final ItemId id, final ContentProvider.Options options) {
        // The options are ignored; only the id is used.
        return getItem(id);
    }
}
