/*
 * Checks the provider registry end to end: details saved through AuthenticationProviderUtil become
 * providers that ServiceProviderUtil finds by name, code and type, but only after flushCache. It
 * also covers building a configured provider from saved details or from a default id, and looking
 * up content providers.
 */
package com.melvaza.pluggable.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.PluggableRuntimeException;
import com.melvaza.pluggable.service.AuthenticationProvider;
import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.content.ContentProvider;
import com.melvaza.pluggable.service.teamsite.TeamSiteProperties;
import com.melvaza.pluggable.service.teamsite.TeamSiteProvider;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RegistryTest {

    /**
     * Holds only the minimal saved details, which are the provider class, its name and its code
     * text; callers add any extra settings to the returned map.
     */
    static Map<String, String> details(String name, String code) {
        Map<String, String> details = new HashMap<>();
        details.put("provider.classname", TeamSiteProvider.class.getName());
        details.put("provider.name", name);
        details.put("CODE", code);
        return details;
    }

    @Test
    void savedProvidersAreFoundByNameCodeAndType() {
        AuthenticationProviderUtil.saveProviderDetails(details("first", "31"), "Provider_first");
        AuthenticationProviderUtil.saveProviderDetails(details("connector", "33"), "Connector_x");
        // Without this flush, a cache filled by an earlier lookup could hide the saves just made.
        ServiceProviderUtil.flushCache();
        Code first = Code.fromString("31");

        assertEquals("first", ServiceProviderUtil.getProvider("first", TeamSiteProvider.class).getName());
        assertEquals("first", ServiceProviderUtil.getProvider(first, TeamSiteProvider.class).getName());
        assertTrue(ServiceProviderUtil.getProviders(AuthenticationProvider.class).containsKey(first));
        // TeamSiteProvider is an AuthenticationProvider but not a ContentProvider, so this type
        // finds nothing and the name lookup below gives null.
        assertTrue(ServiceProviderUtil.getProviders(ContentProvider.class).isEmpty());
        assertNull(ServiceProviderUtil.getProvider("first", ContentProvider.class));
        // The entry saved under "Connector_x" must not count as a configured name, which leaves
        // only "first".
        assertEquals(1, ServiceProviderUtil.getAllConfiguredNames().size());
        assertTrue(ServiceProviderUtil.getAllConfiguredNames().contains("first"));

        AuthenticationProviderUtil.saveProviderDetails(details("second", "32"), "Provider_second");
        // The provider is saved but still unseen, because lookups keep answering from the cache
        // until the next flush.
        assertNull(ServiceProviderUtil.getProvider("second", TeamSiteProvider.class));
        ServiceProviderUtil.flushCache();
        assertEquals("second", ServiceProviderUtil.getProvider("second", TeamSiteProvider.class).getName());
        assertEquals(2, ServiceProviderUtil.getAllProviders().size());
    }

    @Test
    void configuredProviderFromSavedDetailsOrFromTheMappingFile() {
        Map<String, String> saved = details("saved", "34");
        saved.put("teamsite.provider.cookiename", "SAVED_AUTH");
        AuthenticationProviderUtil.saveProviderDetails(saved, "Provider_saved");
        TeamSiteProperties properties =
                ((TeamSiteProvider) AuthenticationProviderUtil.getConfiguredProvider("Provider_saved")).getProperties();
        assertEquals("saved", properties.getName());
        assertEquals("SAVED_AUTH", properties.getSsoCookieName());

        // This id is never saved here, yet it is expected to resolve to a TeamSiteProvider with
        // default settings.
        Provider<?> defaults = AuthenticationProviderUtil.getConfiguredProvider("Provider_TeamSite");
        assertTrue(defaults instanceof TeamSiteProvider);
        assertEquals("IW_AUTH", ((TeamSiteProvider) defaults).getProperties().getSsoCookieName());
        assertEquals("http", ((TeamSiteProvider) defaults).getProperties().getProtocol());

        assertEquals(TeamSiteProvider.class.getName(), AuthenticationProviderUtil.getProviderClassName("Provider_TeamSite"));
        // An unknown id throws rather than returning null.
        assertThrows(PluggableRuntimeException.class,
                () -> AuthenticationProviderUtil.getConfiguredProvider("Provider_unmapped"));
    }

    @Test
    void contentProviderLookup() {
        // A missing provider for code 7F gives null, but a class name that cannot be loaded throws
        // instead.
        assertNull(ServiceProviderUtil.getContentProvider("7F", ContentProvider.class.getName()));
        assertThrows(PluggableRuntimeException.class,
                () -> ServiceProviderUtil.getContentProvider("7F", "com.melvaza.NoSuchProvider"));
    }
}
