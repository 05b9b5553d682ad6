package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Validate;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * This class uses three levels of HashMap to allow grouping by Provider, item ID and then locale.
 * TODO specify better
 * </p>
 * 
 */
public final class ItemCache <T extends ContentProvider.Item> {

   /**
    * <p>
    * Hide the constructor, we don't want this class to be instantiated.
    * </p>
    */
   private ItemCache() {
      super();
   }

   /**
    * Single instance of cache.
    */
   private static final ItemCache CACHE = new ItemCache();

   /**
    * <p>
    * Return the single instance of the cache
    * </p>
    * 
    * @return the cache
    */
   static ItemCache getCache() {
      // All instances share the static CACHES map, so every provider's state lives there and this
      // handle adds none of its own.
      return CACHE;
   }

   /**
    * <p>
    * Enlist a provider into the cache without a callback and with an unlimited time to live. The enlistment is based
    * on the code of the provider. If a provider with the same code has already been enlisted no action is taken.
    * </p>
    * 
    * @param provider
    *           The provider to be enlisted into the cache
    */
   public void enlist(final ContentProvider<?> provider) {
      // Long.MAX_VALUE makes the age check in Entry.isValid always pass, so entries are outdated
      // only through invalidate.
      enlist(provider, null, Long.MAX_VALUE);
   }

   /**
    * <p>
    * Enlist a provider into the cache without a callback and with a specific time to live for cached items.
    * </p>
    * 
    * @param provider
    *           The provider to be enlisted
    * @param ttl
    *           time to live for cached items.
    */
   public void enlist(final ContentProvider<?> provider, final long ttl) {
      enlist(provider, null, ttl);
   }

   /**
    * <p>
    * Enlist a provider into the cache with a specific callback method and an unlimited time to live. The callback is
    * invoked when a requested item is not cached or its cache entry is no longer valid.
    * </p>
    * 
    * @param callback
    *           the callback method which will be invoked during a cache lookup for items from this provider.
    */
   public void enlist(final ContentProvider<?> provider, final Callback callback) {
      enlist(provider, callback, Long.MAX_VALUE);
   }

   /**
    * <p>
    * Enlist a provider into the cache with a specific callback method and time to live. If a provider with the same
    * code has already been enlisted no action is taken.
    * </p>
    * 
    * @param callback
    *           the callback method which will be invoked during a cache lookup for items from this provider, may be
    *           null.
    * @param ttl
    *           the time to live for items from this provider, must be greater than 0.
    */
   public void enlist(final ContentProvider<?> provider, final Callback callback, final long ttl) {

      Validate.notNull("provider", provider);
      // A zero or negative ttl would make every new entry fail the age check at once, so only
      // positive values are accepted.
      Validate.parameter("ttl", ttl, ttl > 0);

      // TODO create a runnable which processes through all of the enlisted providers and refreshes cached content and
      // logs messages to the log stating the rate of refresh and number of items refreshed and then fires next refresh
      // in a method that keeps track of the next firing time for all to determine the next refresh from all
      // refreshers. Logging should be at info level and can be used to validate system function during system testing.

      final Code code = provider.getProperties().getCode();

      // The first enlistment for a code wins. A later call with another callback or ttl leaves the
      // existing cache, its entries and its settings unchanged.
      if (!getCaches().containsKey(code)) {
         getCaches().putIfAbsent(code, new Cache(provider, callback, ttl));
      }
   }

   /**
    * <p>
    * Delist a provider from the cache. If the provider is enlisted then it will be delisted and its cached items
    * dropped. If it is not enlisted no action is taken.
    * </p>
    * 
    * @param provider
    *           the provider to delist.
    */
   public void delist(final ContentProvider<?> provider) {
      Validate.notNull("provider", provider);

      final Code code = provider.getProperties().getCode();

      // Removing the Cache drops all of its entries, so a later enlist starts from empty.
      getCaches().remove(code);
   }

   /**
    * <p>
    * Invalidate the cache for a specified provider. All items cached before this call are treated as no longer valid.
    * </p>
    * 
    * @param provider
    *           the enlisted provider
    */
   public void invalidate(final ContentProvider<?> provider) {

      Validate.notNull("provider", provider);

      final Code code = provider.getProperties().getCode();

      final Cache cache = getCaches().get(code);

      Validate.condition(cache != null, "Error Message", code);

      // No entry is removed here; entries only become outdated because the cache time stamp moves
      // forward.
      cache.invalidate();
   }

   // TODO should return a list of in-cache items if the provider id is set to null instead of a single item to allow the items for all providers to be returned.
   /**
    * <p>
    * Retrieve a single item from the cache. The item will be specified by item id and locale. If validly cached then the
    * item will be returned from the cache. If not, the callback of the provider is invoked and its result cached, or
    * null is returned if the provider was enlisted without a callback.
    * </p>
    * 
    * @param itemId
    *           the item Id of the item to be retrieved. Must identify an enlisted provider.
    * @param locale
    *           the locale of the item.
    */
   public T getItem(final ItemId itemId, final Locale locale) {
      Validate.notNull("itemId", itemId);
      Validate.notNull("locale", locale);
      final Code code = itemId.getProviderCode();
      final Cache cache = getCaches().get(code);
      Validate.condition(cache != null, "Error Message", code);

      // The unchecked cast relies on the callback and setItem having stored items of the caller's
      // type.
      return (T)cache.getItem(itemId, locale);
   }

   /**
    * <P>
    * Manually set an item to the cache, using the time to live of the provider.
    * </p>
    * 
    * @param item
    *           the item to set into the cache and replace any existing cached item. This item must be assignable to the
    *           actual type of the item for the provider.
    */
   public <T extends ContentProvider.Item> void setItem(final T item) {

      Validate.notNull("item", item);

      final Code code = item.getItemId().getProviderCode();

      final Cache cache = getCaches().get(code);

      Validate.condition(cache != null, "Error Message", code);

      cache.setItem(item);
   }

   /**
    * <P>
    * Manually set an item to the cache with a specific time to live for the item.
    * </p>
    * 
    * @param item
    *           the item to set into the cache and replace any existing cached item. This item must be assignable to the
    *           actual type of the item for the provider.
    * @param attl
    *           time to live for this cached item.
    */
   public <T extends ContentProvider.Item> void setItem(final T item, final long attl) {
      Validate.notNull("item", item);

      final Code code = item.getItemId().getProviderCode();

      final Cache cache = getCaches().get(code);

      Validate.condition(cache != null, "Error Message", code);

      // The given ttl applies to this entry only. A later plain setItem for the same item and
      // locale stores it again with the provider ttl.
      cache.setItem(item, attl);
   }

   /**
    * Set of the caches for each provider.
    */
   private static final Map<Code, Cache> CACHES = new ConcurrentHashMap<Code, Cache>();

   /**
    * Accessor
    */
   private Map<Code, Cache> getCaches() {
      return CACHES;
   }

   /**
    * <p>
    * Internal class for handling caches per provider TODO Document Cache
    * </p>
    * 
    */
   private final static class Cache <T extends ContentProvider.Item> {

      /**
       * The time stamp starts at creation time, so only entries stamped in a later millisecond
       * pass isValid.
       */
      private Cache(final ContentProvider provider, final Callback callback, final long ttl) {
         super();
         setTimeStamp(System.currentTimeMillis());
         setProvider(provider);
         setCallback(callback);
         setTtl(ttl);
      }

      private final class Entry {

         /**
          * In this body getTtl() resolves to Entry's own getter. It returns m_ttl, which the field
          * initializer has already set to the provider ttl.
          */
         private Entry(final T item) {
            super();
            setItem(item);
            setTtl(getTtl());
            setTimeStamp(System.currentTimeMillis());
         }

         private Entry(final T item, final long attl) {
            super();
            setItem(item);
            setTtl(attl);
            setTimeStamp(System.currentTimeMillis());
         }

         private T getItem() {
            return m_item;
         }

         private void setItem(T item) {
            m_item = item;
         }

         private T m_item;

         private long getTimeStamp() {
            return m_timeStamp;
         }

         private void setTimeStamp(long timeStamp) {
            m_timeStamp = timeStamp;
         }
         private long m_timeStamp;

         private long getTtl() {
            return m_ttl;
         }

         private void setTtl(long ttl) {
            m_ttl = ttl;
         }
         /**
          * Field initializers run before constructor bodies, so this default is the value the
          * one-argument constructor reads back.
          */
         private long m_ttl = Cache.this.getTtl();

         private boolean isValid() {

            // An entry must be strictly newer than the last invalidation and younger than its ttl.
            // Example: with ttl 60000 and an entry stored at 1000, a check at 60999 is valid and a
            // check at 61000 is not.
            return getTimeStamp() > Cache.this.getTimeStamp() && System.currentTimeMillis() - getTimeStamp() < getTtl();
         }
      }

      /**
       * Items are keyed by ItemId and then by locale.toString(), so Locale objects with the same
       * string form share one entry.
       */
      private T getItem(final ItemId itemId, final Locale locale) {

         final Entry entry;
         final T item;

         // The per-item map is created even on a miss, so the outer map keeps a key for every id
         // ever requested.
         if (getCache().get(itemId) == null) {
            getCache().putIfAbsent(itemId, new ConcurrentHashMap<String, Entry>());
         }

         // Expired or outdated entries stay in place until a later put replaces them.
         entry = getCache().get(itemId).get(locale.toString());

         if (entry != null && entry.isValid()) {
            item = entry.getItem();
         }
         else if (getCallback() == null) {
            // Without a callback, a miss or a stale entry yields null.
            item = null;
         }
         else {
            item = (T)getCallback().getItem(itemId, locale);
            // A null callback result is not stored, so the callback runs again on every later
            // lookup of that item.
            if (item != null) {
               // The new entry takes the provider ttl.
               getCache().get(itemId).put(locale.toString(), new Entry(item));
            }
         }
         return item;
      }

      /**
       * Replaces any entry for the item's own id and locale, whether or not that entry is still
       * valid.
       */
      private void setItem(final T item) {

         final ItemId nodeId = item.getItemId();
         final Locale locale = item.getLocale();

         final Entry entry;

         if (getCache().get(nodeId) == null) {
            getCache().putIfAbsent(nodeId, new ConcurrentHashMap<String, Entry>());
         }

         entry = new Entry(item);

         getCache().get(nodeId).put(locale.toString(), entry);
      }

      private void setItem(final T item, final long attl) {

         final ItemId nodeId = item.getItemId();
         final Locale locale = item.getLocale();

         final Entry entry;

         if (getCache().get(nodeId) == null) {
            getCache().putIfAbsent(nodeId, new ConcurrentHashMap<String, Entry>());
         }

         entry = new Entry(item, attl);

         getCache().get(nodeId).put(locale.toString(), entry);
      }

      private void setProvider(final ContentProvider provider) {
         this.provider = provider;
      }

      private ContentProvider<?> getProvider() {
         return this.provider;
      }

      /**
       * The provider for this cache
       */
      private ContentProvider provider;

      private void setCallback(final Callback callback) {
         this.callback = callback;
      }

      private Callback getCallback() {
         return this.callback;
      }

      /**
       * The callback which is invoked for cache misses in this provider
       */
      private Callback callback;

      private long getTtl() {
         return this.ttl;
      }

      private void setTtl(final long ttl) {
         this.ttl = ttl;
      }

      /**
       * The time to live for items in this cache
       */
      private long ttl = Long.MAX_VALUE;

      private long getTimeStamp() {
         return this.timeStamp;
      }

      private void setTimeStamp(final long timeStamp) {
         this.timeStamp = timeStamp;
      }

      /**
       * The time of last invalidation
       */
      private long timeStamp = Long.MIN_VALUE;

      private Map<ItemId, Map<String, Entry>> getCache() {
         return this.cache;
      }

      /**
       * The actual cache
       */
      private final Map<ItemId, Map<String, Entry>> cache = new ConcurrentHashMap<ItemId, Map<String, Entry>>();

      /**
       * Only the stamp moves; isValid compares each entry's time stamp against it.
       */
      private void invalidate() {
         setTimeStamp(System.currentTimeMillis());
      }
   }

   /**
    * <P>
    * Invoked to optionally get an item on a cache miss. This interface, implemented by the provider allows the cache to
    * be populated over time by caching items that have been previously requested.
    * </p>
    * 
    */
   public interface Callback <T extends ContentProvider.Item> {

      /**
       * <P>
       * Retrieve an item from the provider. A null result is not cached.
       * </p>
       * 
       * @param itemId
       *           to be retrieved
       * @param locale
       *           of the item
       */
      public T getItem(final ItemId itemId, final Locale locale);
   }
}
