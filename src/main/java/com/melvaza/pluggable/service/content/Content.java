package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.PropertyMetadata;
import com.melvaza.pluggable.service.IRequestContext;
import com.melvaza.pluggable.service.Service;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Internal wrapper for Content Interfaces
 */
public final class Content {
    
    /**
     * Holder for nested content types only; it is never instantiated.
     */
    private Content() { }
    
    /**
     * Metadata Interface for use by {@link ContentProvider}.
     */
    public static interface Properties extends Service.Properties {

        /**
         * Provider's default locale.
         */
        PropertyMetadata DEFAULT_LOCALE = new PropertyMetadata.PropertyMetadataBuilder("DEFAULT_LOCALE").displayName("Locale")
                .defaultValue("en_US").type(PropertyMetadata.Type.OPTIONAL).build();

        /**
         * Provider's default status.
         */
        PropertyMetadata STATUS = new PropertyMetadata.PropertyMetadataBuilder("STATUS").displayName("Status").type(PropertyMetadata.Type.OPTIONAL)
                .defaultValue("true").isVisible(false).build();

        /**
         * Provider's default Type.
         */
        PropertyMetadata TYPE = new PropertyMetadata.PropertyMetadataBuilder("TYPE").displayName("Type").type(PropertyMetadata.Type.OPTIONAL).build();
        
        
        /**Internal Service property.**/
        String BEAN_FACTORY_CLASSNAME_PROPERTY = "BEAN_FACTORY_CLASSNAME";
        
        /**
         * Internal bean factory class name property.
         */
        PropertyMetadata BEAN_FACTORY_CLASSNAME = new PropertyMetadata.PropertyMetadataBuilder(
        		BEAN_FACTORY_CLASSNAME_PROPERTY).defaultValue("class")
                .type(PropertyMetadata.Type.INTERNAL).build();

    }

    /**
     * Default Content Context, which extends from Context, supporting current locale concept.
     */
    public static class Context<T extends SessionOrientedContentProvider<?, ?>> extends Service.Context<T> {

        /** The serial version UID. */
        private static final long serialVersionUID = 3750716492129182179L;

        /**
         * Constructor, setting current provider and current request context.
         *
         * @param provider
         *            - the provider for this context.
         * @param requestContext
         *            - the request context for this context.
         */
        public Context(final T provider, final IRequestContext requestContext) {
            // Binds the context to its provider, which supplies the supported locales and the
            // default locale.
            super(provider, requestContext);
        }

        /**
         * @param locale
         *            the locale to test
         * @return true if the specified locale's language matches one of the supported languages
         */
        protected boolean isSupported(final Locale locale) {
            // A null locale never counts as supported, so getLocale falls back to the default.
            if (locale == null) {
                return false;
            }
            // Matches on language only; country and variant are ignored. en_GB counts as supported
            // when en_US is in the list.
            for (Locale supportedLocale : getProvider().getSupportedLocales()) {
                String supportedLanguage = supportedLocale.getLanguage();
                String localeLanguage = locale.getLanguage();
                if (supportedLanguage.equals(localeLanguage)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Locale getLocale() {
            // Falls back to the provider's default locale when the stored locale is null or its
            // language is not supported.
            Locale locale = super.getLocale();
            if (isSupported(locale)) {
                return locale;
            }
            return getDefaultLocale();
        }

        @Override
        public void setLocale(final Locale locale) {
            // Setting the locale already stored returns early, so the context is not marked as
            // modified.
            if (equals(super.getLocale(), locale)) {
                return;
            }
            // An unsupported locale is replaced by the provider default rather than rejected.
            if (isSupported(locale)) {
                super.setLocale(locale);
            } else {
                super.setLocale(getDefaultLocale());
            }
            // Marks the context as changed whenever a different locale was requested, including
            // when the default was stored in its place.
            setModified(true);
        }

       

        @Override
        public Locale getDefaultLocale() {
            ContentProvider<?> provider = getProvider();
            // Delegates to the provider properties; nothing is cached here.
            return provider.getProperties().getDefaultLocale();
        }
    }

    /**
     * An Bean representing an Item. Extends'{@link com.melvaza.pluggable.service.Service.ProviderBean}.
     */
    public static class Item<T> extends Service.ProviderBean<T> implements ContentProvider.Item {

        /** The item unique id. */
        private ItemId itemId;

        /** The item name. */
        private String name;

        /** The item type. */
        private String type;

        /** The item locale. */
        private Locale locale;

        /** The item data. */
        private Map<String, String> data;

        /**
         * Item unique id.
         *
         * @param itemId
         *            the itemId to set
         */
        protected void setItemId(final ItemId itemId) {
            this.itemId = itemId;
        }

        @Override
        public ItemId getItemId() {
            return itemId;
        }

        /**
         * Item name.
         *
         * @param name
         *            the name to set
         */
        public void setName(final String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Item Type.
         *
         * @param type
         *            the type to set
         */
        public void setType(final String type) {
            this.type = type;
        }

        @Override
        public String getType() {
            return type;
        }

        /**
         * Item locale.
         *
         * @param locale
         *            the locale to set
         */
        public void setLocale(final Locale locale) {
            this.locale = locale;
        }

        @Override
        public Locale getLocale() {
            return locale;
        }

        /**
         * Item data.
         *
         * @param data
         *            the data to set
         */
        public void setData(final Map<String, String> data) {
            this.data = data;
        }

        @Override
        public Map<String, String> getData() {
            // Built once on first access, in insertion order Name, Type, Id. Later calls to
            // setName or setType do not update it. itemId must be set before this runs.
            if (data == null) {
                data = new LinkedHashMap<String, String>();
                data.put("Name", getName());
                data.put("Type", getType());
                data.put("Id", getItemId().getId());
            }
            return data;
        }

        @Override
        public boolean isNode() {
            // Decided by type: only subclasses that implement ContentProvider.Node report true.
            return this instanceof ContentProvider.Node;
        }

        @Override
        public String toString() {
            // The label shows whether the item is a node or a plain item.
            StringBuilder sb = new StringBuilder(isNode() ? "Node" : "Item").append('(');
            sb.append("itemId=").append(getItemId()).append(',');
            sb.append("name=").append(getName()).append(',');
            sb.append("locale=").append(getLocale());
            sb.append(')');
            return sb.toString();
        }

    }
    
    /**
     * Options for use by a ContentProvider.
     */
    public static class Options  extends Service.Options implements ContentProvider.Options {

        /**
         * The key/value map is ignored, so these options keep their defaults.
         */
        @Override
        public void init(final Map<String, Object> keyValue) {

        }
    }
    
    /**
     * Results for use by {@link ContentProvider}
     */
    public static class Results<I extends ContentProvider.Item> extends Service.Results<I> implements ContentProvider.Results<I> {

       /**
         * Empty Constructor.
         */
        public Results() {
        }

        /**
         * Constructor that sets items and totalResultsSize
         *
         * @param items
         *            the items to set
         * @param totalResultsSize
         *            the totalResultsSize to set
         */
        public Results(final List<I> items, final int totalResultsSize) {

            super(items, totalResultsSize);
        }

        /** The pageToken. */
        private Object pageToken = null;

        
        /**
         * @return the page token as a string, or null if none is set.
         */
        public String getPageToken() {
            // Returns null when no token is set.
            return toString(pageToken);
        }

        /**
         * @param pageToken
         *            the page token to set
         */
        public void setPageToken(final Object pageToken) {
            this.pageToken = pageToken;
        }



        /**
         * Converts the Object arg to a string.
         *
         * @param aPageToken
         *            - a Page token
         * @return the page token as a string.
         */
        public String toString(final Object aPageToken) {
            // Converts with the token's own toString, so any object type can serve as a page
            // token.
            return (aPageToken != null) ? aPageToken.toString() : null;
        }

    }
    
    /**
     * Utility method that returns empty results.
     * 
     * @return an empty Results
     * 
     * @param <I>
     *            the item type.
     */
    public static <I extends ContentProvider.Item> Results<I> emptyResults() {
        // Uses the shared immutable empty list, so callers cannot add items to the result.
        Results<I> results = new Results<I>();
        List<I> items = Collections.emptyList();
        results.setItems(items);
        results.setTotalResultsSize(0);
        return results;
    }

    /**
     * Utility method that returns results that have have been paginated according to the specified Options.
     * 
     * @return a paginated List of items, according to the paging requirements of the specified options.
     * @param items
     *            a List of items to paginate, according to options.
     * @param options
     *            Options holding page and size details.
     * @param <I>
     *            the item type.
     */
    public static <I extends ContentProvider.Item> List<I> paginate(final List<I> items, ContentProvider.Options options) {
        
        // Null options are replaced with default Options, so paging falls back to the default page
        // start and size.
        if (options == null) {
            options = new Options();
        }
        // A page start at or past the end returns an empty list; for example, pageStart 120 on 120
        // items.
        if (options.getPageStart() >= items.size()) {
            return Collections.emptyList();
        }
        int min = options.getPageStart();
        // The end is clamped to the list size. With 120 items, pageStart 100 and pageSize 50,
        // items 100 to 119 are returned.
        int max = Math.min(min + options.getPageSize(), items.size());
        // Returns a view backed by the input list, not a copy. A negative page start makes subList
        // throw.
        return items.subList(min, max);
    }
    
}
