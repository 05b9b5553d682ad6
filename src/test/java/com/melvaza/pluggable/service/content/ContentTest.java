/*
 * Tests the content package against Pages, an in-memory provider. Each test fills its items map
 * and root-folder list by hand, using Page as a plain item and Folder as a node that holds its
 * children in a list. The tests cover paging of lists, the data map of an item, locale fallback on
 * a provider context, the defaults of the provider base and the options built for a provider call.
 * They also cover a list that loads its elements a window at a time, and the item and node caches.
 * ItemCache and NodeCache are reached through the static getCache(), so their state outlives a
 * single test. Each test therefore builds its provider with its own code, which goes into every
 * ItemId that provider makes.
 */
package com.melvaza.pluggable.service.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.service.Authentication;
import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.TestRequestContext;
import com.melvaza.pluggable.util.ServiceProviderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class ContentTest {

    /**
     * Every page has type page and English locale, so the data map checked in itemDataAndNodes
     * always carries Type page.
     */
    static class Page extends Content.Item<Page> {
        Page(ItemId id, String name) {
            setItemId(id);
            setName(name);
            setType("page");
            setLocale(Locale.ENGLISH);
        }
    }

    /**
     * Implementing ContentProvider.Node is what turns isNode() true for a Folder, as
     * itemDataAndNodes shows against a plain Page; children is the tree below it that NodeCache
     * walks.
     */
    static class Folder extends Page implements ContentProvider.Node {
        final List<Folder> children = new ArrayList<>();

        Folder(ItemId id, String name) {
            super(id, name);
        }

        @Override
        public Content.Results<Folder> getSubNodes(ContentProvider.Options options) {
            // All children are returned whatever the options ask, with the total set to the list's
            // size.
            return new Content.Results<Folder>(children, children.size());
        }
    }

    /** The smallest content provider: its items and its tree are given to it. */
    static class Pages extends AbstractAuthenticationContentProvider<AbstractAuthenticationContentProvider.Properties, Authentication.Context> {
        /**
         * Backs getItem: an id missing here yields null, and contentProviderBase puts its page in
         * before reading it back.
         */
        final Map<ItemId, Page> items = new HashMap<>();
        /**
         * Returned by getRootNodes; nodeCacheFindsSuperNodesInTheProviderTree hangs its folder
         * tree from here before enlisting.
         */
        final List<Folder> roots = new ArrayList<>();

        Pages(String code) {
            // The settings start as a plain java.util.Properties and are turned into the
            // provider's own type by getProperties before init; id() reads the code back from
            // them, so it only works once this constructor has run.
            java.util.Properties p = new java.util.Properties();
            p.setProperty("provider.name", "pages" + code);
            p.setProperty("CODE", code);
            init(getProperties(p));
        }

        @Override
        protected Properties newProperties() {
            return new Properties();
        }

        @SuppressWarnings("unchecked")
        @Override
        public <I extends ContentProvider.Item> I getItem(ItemId id) {
            // HashMap.get gives null for an unknown id; the cast is unchecked, so asking for the
            // wrong item type fails only where the caller uses the result.
            return (I) items.get(id);
        }

        @Override
        public List<String> getTypes() {
            // The order here is page then folder, yet contentProviderBase expects folder at code 0
            // and page at code 1, so the codes are not the positions in this list.
            return new ArrayList<>(List.of("page", "folder"));
        }

        @Override
        public List<Locale> getSupportedLocales() {
            // English and German only; the locale test shows a German country variant being kept
            // while Japanese falls back.
            return List.of(Locale.ENGLISH, Locale.GERMAN);
        }

        @Override
        public Content.Results<Folder> getRootNodes(ContentProvider.Options options) {
            return new Content.Results<Folder>(roots, roots.size());
        }

        @Override
        public <I extends Provider.Data> Searchable.Results<I> search(Searchable.Options options) {
            // There is no search backend: search gives an empty Search.Results and getFacets an
            // empty list.
            return new Search.Results<I>();
        }

        @Override
        public List<? extends Searchable.Facet> getFacets(Searchable.Options options) {
            return List.of();
        }

        ItemId id(String id) {
            // Every id gets the provider's code and a type code of 0 whatever the item is, with id
            // as its local part, the part that getData reports as Id.
            return new ItemId(getProperties().getCode(), new Code(0), id);
        }
    }

    @Test
    void paginationAndEmptyResults() {
        // The provider here only supplies the code for the item ids.
        Pages pages = new Pages("40");
        List<Page> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(new Page(pages.id("p" + i), "p" + i));
        }
        Content.Options options = new Content.Options();
        // Start 3 with size 5 over five items asks for indexes 3 to 7, and the result is clipped
        // to items 3 and 4 at the end of the list.
        options.setPageStart(3);
        options.setPageSize(5);
        assertEquals(items.subList(3, 5), Content.paginate(items, options));
        // A start equal to the list size gives an empty page rather than an exception.
        options.setPageStart(5);
        assertTrue(Content.paginate(items, options).isEmpty());
        // Without options the whole list comes back.
        assertEquals(items, Content.paginate(items, null));
        // A negative page size is refused by the setter itself, before any paging happens.
        assertThrows(PluggableRuntimeException.class, () -> options.setPageSize(-1));

        Content.Results<Page> empty = Content.emptyResults();
        assertTrue(empty.getItems().isEmpty());
        assertEquals(0, empty.getTotalResultsSize());
    }

    @Test
    void itemDataAndNodes() {
        Pages pages = new Pages("41");
        Page page = new Page(pages.id("home"), "Home");
        // The data map holds the name, the type and the local part of the id, not the provider
        // code; the locale set on Page does not appear in it.
        assertEquals(Map.of("Name", "Home", "Type", "page", "Id", "home"), page.getData());
        // Comparing key lists checks order too: the map keeps Name, Type, Id in that order.
        assertEquals(List.of("Name", "Type", "Id"), new ArrayList<>(page.getData().keySet()));
        assertFalse(page.isNode());
        assertTrue(new Folder(pages.id("f"), "F").isNode());
    }

    @Test
    void contextFallsBackToASupportedOrTheDefaultLocale() {
        Pages pages = new Pages("42");
        // The context is made over a request on which the test sets no locale; its starting locale
        // is English.
        Authentication.Context context = pages.newContext(new TestRequestContext(new MockHttpServletRequest()));
        assertEquals(Locale.ENGLISH, context.getLocale());
        // Locale.GERMANY is kept as given, country and all, since its language German is
        // supported.
        context.setLocale(Locale.GERMANY);
        assertEquals(Locale.GERMANY, context.getLocale());
        // Japanese is not supported and no DEFAULT_LOCALE is set, so the context falls back to
        // Locale.US.
        context.setLocale(Locale.JAPAN);
        assertEquals(Locale.US, context.getLocale());

        // The property is set after the context was made and after one fallback, yet the next
        // unsupported locale falls back to de_DE, so the default is read at each setLocale call.
        pages.getProperties().setProperty("DEFAULT_LOCALE", "de_DE");
        context.setLocale(Locale.JAPAN);
        assertEquals(Locale.GERMANY, context.getLocale());
    }

    @Test
    void contentProviderBase() {
        Pages pages = new Pages("43");
        Page home = new Page(pages.id("home"), "Home");
        pages.items.put(home.getItemId(), home);

        // The codec maps both ways: encode turns a type name into a Code, and decode turns a Code
        // back into the name.
        assertEquals(new Code(0), pages.getTypeCodec().encode("folder"));
        assertEquals("page", pages.getTypeCodec().decode(new Code(1)));
        // Both getOptions and getSearchOptions default to Search.Options in the base class.
        assertTrue(pages.getOptions() instanceof Search.Options);
        assertTrue(pages.getSearchOptions() instanceof Search.Options);
        // The two-argument getItem hands back the very instance stored in items, so it ends in
        // this provider's getItem(id).
        assertSame(home, pages.getItem(home.getItemId(), new Content.Options()));
        // The base declares facet search supported and type search not.
        assertTrue(pages.isFacetSearchable());
        assertFalse(pages.isTypeSearchable());

        // login here returns a user carrying the given name, and logout leaves getUser() null.
        assertEquals("alice", pages.login("alice", "pw").getName());
        pages.logout();
        assertNull(pages.getUser());
    }

    /**
     * Search.Options plus the IOtdsOptions marker, returned by the provider in
     * optionsForAProviderCall when the request carries the OTDS cookie.
     */
    static class OtdsOptions extends Search.Options implements Searchable.IOtdsOptions {
    }

    @Test
    void optionsForAProviderCall() {
        Pages pages = new Pages("44");
        Map<String, Object> values = new HashMap<>();
        // getOptions returns the provider's own options and also stores the provider itself in
        // values under provider.
        assertTrue(ServiceProviderUtil.getOptions(pages, values, new MockHttpServletRequest()) instanceof Search.Options);
        assertSame(pages, values.get("provider"));
        // With plain options and a request without cookies, no cookie entry is added.
        assertFalse(values.containsKey(ServiceProviderUtil.OTDS_COOKIE));

        // The anonymous subclass only swaps in OtdsOptions; the rest of Pages is unchanged.
        Pages otds = new Pages("45") {
            @SuppressWarnings("unchecked")
            @Override
            public <O extends ContentProvider.Options> O getOptions() {
                return (O) new OtdsOptions();
            }
        };
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setCookies(new Cookie(ServiceProviderUtil.OTDS_COOKIE, "ticket"));
        // The same values map is reused; this call writes the cookie's value under the cookie's
        // name.
        ServiceProviderUtil.getOptions(otds, values, request);
        assertEquals("ticket", values.get(ServiceProviderUtil.OTDS_COOKIE));
    }

    /** A list of 120 numbers served a page at a time. */
    static class Numbers extends AbstractDynamicList<Integer> {
        private static final long serialVersionUID = 1L;
        /**
         * Records each window asked of getElements as start-end, with the end exclusive, so the
         * test can see which reads loaded data.
         */
        final List<String> loads = new ArrayList<>();

        @Override
        public int size() {
            // The size is fixed, and no window runs past it.
            return 120;
        }

        /**
         * Returns the numbers from pageStart up to but not including pageEnd, so element i is
         * always i and any value read shows its own index.
         */
        @Override
        protected List<Integer> getElements(int pageStart, int pageEnd) {
            loads.add(pageStart + "-" + pageEnd);
            List<Integer> page = new ArrayList<>();
            for (int i = pageStart; i < pageEnd; i++) {
                page.add(i);
            }
            return page;
        }
    }

    @Test
    void dynamicListLoadsPagesOnDemand() {
        Numbers numbers = new Numbers();
        // Trace of the expected log: get(0) loads 0-50 and get(49) falls inside that window and
        // loads nothing. get(50) loads 50-100, and get(119) loads only 119-120 because a window
        // stops at size() 120. subList(10, 13) then loads a new window 10-60, although 0-50 was
        // read before.
        assertEquals(0, numbers.get(0));
        assertEquals(49, numbers.get(49));
        assertEquals(50, numbers.get(50));
        assertEquals(119, numbers.get(119));
        assertEquals(List.of(10, 11, 12), numbers.subList(10, 13));
        assertEquals(List.of("0-50", "50-100", "119-120", "10-60"), numbers.loads);
        // An index below 0 and a subList whose start passes its end are both rejected with
        // IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> numbers.get(-1));
        assertThrows(IndexOutOfBoundsException.class, () -> numbers.subList(5, 4));
    }

    @Test
    void itemCacheWithCallbackTimeToLiveAndInvalidation() throws Exception {
        Pages pages = new Pages("46");
        AtomicInteger calls = new AtomicInteger();
        // On a miss the cache calls this callback with the id and locale; the counter shows how
        // often that happens, and the page it builds is named after the local id.
        ItemCache.getCache().enlist(pages, (ItemCache.Callback<Page>) (id, locale) -> {
            calls.incrementAndGet();
            return new Page(id, id.getId());
        });
        Thread.sleep(2);
        ItemId home = pages.id("home");
        assertEquals("home", ((Page) ItemCache.getCache().getItem(home, Locale.ENGLISH)).getName());
        // A second read in the same locale is served from the cache, so the callback count stays
        // at 1.
        ItemCache.getCache().getItem(home, Locale.ENGLISH);
        assertEquals(1, calls.get());
        // German is a separate entry for the same id, so the callback runs again.
        ItemCache.getCache().getItem(home, Locale.GERMAN);
        assertEquals(2, calls.get());

        // invalidate drops this provider's entries, and after it the English read goes to the
        // callback once more.
        ItemCache.getCache().invalidate(pages);
        Thread.sleep(2);
        ItemCache.getCache().getItem(home, Locale.ENGLISH);
        assertEquals(3, calls.get());

        Page manual = new Page(pages.id("manual"), "Manual");
        // The page is stored by hand with a time to live of 1; after the 5 ms sleep the entry has
        // lapsed, and the read falls through to the callback for the fourth call.
        ItemCache.getCache().setItem(manual, 1);
        Thread.sleep(5);
        ItemCache.getCache().getItem(manual.getItemId(), Locale.ENGLISH);
        assertEquals(4, calls.get());
    }

    @Test
    void itemCacheWithoutCallback() throws Exception {
        Pages pages = new Pages("47");
        // Enlisted with a number in place of a callback, the cache has nothing to load from.
        ItemCache.getCache().enlist(pages, 60000);
        Thread.sleep(2);
        Page page = new Page(pages.id("p"), "P");
        // So a miss gives null.
        assertNull(ItemCache.getCache().getItem(page.getItemId(), Locale.ENGLISH));
        // setItem without a time to live stores the page, and the read gives back the same
        // instance.
        ItemCache.getCache().setItem(page);
        assertSame(page, ItemCache.getCache().getItem(page.getItemId(), Locale.ENGLISH));
        // After delist the provider is unknown to the cache, and a read for one of its ids throws
        // PluggableRuntimeException instead of returning null.
        ItemCache.getCache().delist(pages);
        assertThrows(PluggableRuntimeException.class, () -> ItemCache.getCache().getItem(page.getItemId(), Locale.ENGLISH));
    }

    @Test
    void nodeCacheFindsSuperNodesInTheProviderTree() {
        Pages pages = new Pages("48");
        Folder root = new Folder(pages.id("root"), "Root");
        Folder a = new Folder(pages.id("a"), "A");
        Folder b = new Folder(pages.id("b"), "B");
        Folder c = new Folder(pages.id("c"), "C");
        // The tree is root with children a and b, and c under a; enlist registers the provider
        // whose getRootNodes and getSubNodes describe it.
        pages.roots.add(root);
        root.children.add(a);
        root.children.add(b);
        a.children.add(c);
        NodeCache.getCache().enlist(pages);

        // getSuperNodeId gives a node's parent; a root has none, so it gives null.
        assertEquals(a.getItemId(), NodeCache.getCache().getSuperNodeId(c.getItemId()));
        assertEquals(root.getItemId(), NodeCache.getCache().getSuperNodeId(b.getItemId()));
        assertNull(NodeCache.getCache().getSuperNodeId(root.getItemId()));

        // d is added after the cache has read the tree, so it is not found until invalidate makes
        // the cache read the tree again.
        Folder d = new Folder(pages.id("d"), "D");
        b.children.add(d);
        assertNull(NodeCache.getCache().getSuperNodeId(d.getItemId()));
        NodeCache.getCache().invalidate(pages);
        assertEquals(b.getItemId(), NodeCache.getCache().getSuperNodeId(d.getItemId()));
    }
}
