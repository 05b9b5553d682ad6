package com.melvaza.pluggable.service.content;

import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Caches, per enlisted provider, the id of the super node of each node. TODO specify better
 * </p>
 * 
 */
public final class NodeCache {

   /**
    * <p>
    * Hide the constructor, we don't want this class to be instantiated.
    * </p>
    */
   private NodeCache() {
      super();
   }

   /**
    * Single instance of cache.
    */
   private static final NodeCache CACHE = new NodeCache();

   /**
    * <p>
    * Return the single instance of the cache
    * </p>
    * 
    * @return the cache
    */
   static NodeCache getCache() {
      // All instances share the static CACHES map, so this handle adds no state of its own.
      return CACHE;
   }

   /**
    * <p>
    * Enlist a provider into the cache with an unlimited time to live. The enlistment is based on the code of the
    * provider. If a provider with the same code has already been enlisted no action is taken.
    * </p>
    * 
    * @param provider
    *           The provider to be enlisted into the cache
    */
   public void enlist(final ContentProvider<?> provider) {

      Validate.notNull("provider", provider);

      // With Long.MAX_VALUE the tree is loaded on the first lookup and kept until invalidate or
      // delist.
      enlist(provider, Long.MAX_VALUE);
   }

   /**
    * <p>
    * Enlist a provider into the cache with a specific time to live, after which the node tree of the provider is
    * reloaded on the next lookup.
    * </p>
    * 
    * @param provider
    *           The provider to be enlisted
    * @param ttl
    *           time to live for cached nodes.
    */
   public void enlist(final ContentProvider<?> provider, final long ttl) {

      Validate.notNull("provider", provider);
      Validate.parameter("ttl", ttl, ttl > 0);

      // TODO create a runnable which processes through all of the enlisted providers and refreshes cached content and
      // logs messages to the log stating the rate of refresh and number of items refreshed and then fires next refresh
      // in a method that keeps track of the next firing time for all to determine the next refresh from all
      // refreshers. Logging should be at info level and can be used to validate system function during system testing.

      final Code code = provider.getProperties().getCode();

      // The first enlistment for a code wins, and a later ttl is ignored.
      if (!getCaches().containsKey(code)) {
         getCaches().putIfAbsent(code, new Cache(provider, ttl));
      }
   }

   /**
    * <p>
    * Delist a provider from the cache. If the provider is enlisted then it will be delisted and its cached nodes
    * dropped. If it is not enlisted no action is taken.
    * </p>
    * 
    * @param provider
    *           the provider to delist.
    */
   public void delist(final ContentProvider<?> provider) {
      Validate.notNull("provider", provider);

      final Code code = provider.getProperties().getCode();

      getCaches().remove(code);
   }

   /**
    * <p>
    * Invalidate the cache for a specified provider.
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

      cache.invalidate();
   }

   /**
    * <p>
    * Retrieve the id of the super node of a node. Root nodes and unknown nodes yield null.
    * </p>
    * 
    * @param nodeId
    *           the id of the node. Must identify an enlisted provider.
    */
   public ItemId getSuperNodeId(final ItemId nodeId) {
      Validate.notNull("nodeId", nodeId);
      
      final Code code = nodeId.getProviderCode();
      
      final Cache cache = getCaches().get(code);
      
      Validate.condition(cache != null, "Error Message", code);

      return cache.getSuperNodeId(nodeId);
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
   private final class Cache {

      private Cache(final ContentProvider provider, final long ttl) {
         super();

         setProvider(provider);
         setTtl(ttl);
      }

      private ItemId getSuperNodeId(final ItemId nodeId) {
         synchronized (lock) {
            validate();
            // Root nodes are stored with a null value, so null here means either a root or an id
            // absent from the tree.
            return getCache().get(nodeId);
         }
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

      private long getTimeout() {
         return this.timeout;
      }

      private void setTimeout(final long timeout) {
         this.timeout = timeout;
      }

      /**
       * The time after which the cache is reloaded
       */
      private long timeout = Long.MIN_VALUE;

      private final Object lock = new Object();

      private Map<ItemId, ItemId> getCache() {
         return this.cache;
      }

      private void setCache(final Map<ItemId, ItemId> cache) {
         this.cache = cache;
      }

      /**
       * The actual cache
       */
      private Map<ItemId, ItemId> cache;

      private void validate() {
         // The timeout starts at Long.MIN_VALUE, so the first lookup always loads the tree.
         if (System.currentTimeMillis() > getTimeout()) {
            synchronized (lock) {
               // Replaces the whole map with a fresh walk of the provider tree.
               refresh();
               // avoid overflow of the timeout
               if (Long.MAX_VALUE - System.currentTimeMillis() > getTtl()) {
                  setTimeout(System.currentTimeMillis() + getTtl());
               }
               else {
                  // Example: with ttl Long.MAX_VALUE and a current time near 1.7e12 ms, MAX_VALUE
                  // minus now is below the ttl. The timeout is therefore pinned to MAX_VALUE
                  // instead of wrapping negative, which would force a reload on every lookup.
                  setTimeout(Long.MAX_VALUE);
               }
            }
         }
      }

      private void invalidate() {
         synchronized (lock) {
            // Clearing the map and resetting the timeout makes the next getSuperNodeId rebuild the
            // tree.
            setCache(null);
            setTimeout(Long.MIN_VALUE);
         }
      }

      /**
       * Walks the whole tree from getRootNodes(null). The recursion depth equals the tree depth,
       * and the tree must be acyclic or the walk never ends.
       */
      private void refresh() {

         // A HashMap is needed here because roots map to null and ConcurrentHashMap rejects null
         // values.
         setCache(new HashMap<ItemId, ItemId>());

         for (final ContentProvider.Node node : getProvider().getRootNodes(null).getItems()) {
            getCache().put(node.getItemId(), null);
            refreshNode(node);
         }
      }

      private void refreshNode(final ContentProvider.Node superNode) {

         for (final ContentProvider.Node subNode : superNode.getSubNodes(null).getItems()) {
            // A node reached under more than one super node keeps the last one visited.
            getCache().put(subNode.getItemId(), superNode.getItemId());
            refreshNode(subNode);
         }
      }
   }
}
