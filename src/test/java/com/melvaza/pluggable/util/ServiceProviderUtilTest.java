/*
 * Tests ServiceProviderUtil's factory and metadata helpers with TeamSite settings. It creates a
 * provider from raw Properties, from a ready properties object and from a class name alone. It
 * validates raw properties, describes each property for a settings form as string maps, and picks
 * provider codes.
 */
package com.melvaza.pluggable.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.ValidationException;
import com.melvaza.pluggable.service.AbstractProvider;
import com.melvaza.pluggable.service.Code;
import com.melvaza.pluggable.service.Provider;
import com.melvaza.pluggable.service.teamsite.TeamSiteProperties;
import com.melvaza.pluggable.service.teamsite.TeamSiteProvider;

import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ServiceProviderUtilTest {

    /**
     * Builds a complete set that validate accepts; each test copies it and removes one key to
     * check each refusal.
     */
    static Properties raw() {
        Properties p = new Properties();
        p.setProperty("provider.classname", TeamSiteProvider.class.getName());
        p.setProperty("provider.name", "ts");
        p.setProperty("CODE", "3A");
        p.setProperty("teamsite.provider.host", "localhost");
        p.setProperty("teamsite.provider.defaultTSServer", "localhost");
        p.setProperty("teamsite.provider.ts.server.os", "linux");
        p.setProperty("teamsite.provider.ts.server.endian", "little");
        return p;
    }

    @Test
    void newProviderFromRawPropertiesFromProviderPropertiesAndFromAClassName() throws Exception {
        Provider<?> provider = ServiceProviderUtil.newProvider(raw());
        assertTrue(provider instanceof TeamSiteProvider);
        assertEquals("ts", provider.getProperties().getName());
        // CODE "3A" is read as hexadecimal, which gives the code 0x3A (58).
        assertEquals(new Code(0x3A), provider.getProperties().getCode());

        TeamSiteProperties properties = new TeamSiteProperties();
        properties.setProperties(raw());
        // assertSame shows that the provider keeps the given properties object itself, not a copy.
        assertSame(properties, ServiceProviderUtil.newProvider((Provider.Properties) properties).getProperties());

        // A class name alone gives a provider with no properties attached.
        AbstractProvider<?> bare = (AbstractProvider<?>) ServiceProviderUtil.newProvider(TeamSiteProvider.class.getName());
        assertFalse(bare.hasProperties());
        // Unlike the registry lookups, an unloadable class here throws ValidationException.
        assertThrows(ValidationException.class, () -> ServiceProviderUtil.newProvider("com.melvaza.Nothing"));
    }

    @Test
    void validateRefusesIncompleteProperties() throws Exception {
        ServiceProviderUtil.validate(raw());
        // Null and each missing required key are refused with ValidationException; the host is
        // required, as the metadata test also expects.
        assertThrows(ValidationException.class, () -> ServiceProviderUtil.validate(null));
        Properties noClass = raw();
        noClass.remove("provider.classname");
        assertThrows(ValidationException.class, () -> ServiceProviderUtil.validate(noClass));
        Properties noHost = raw();
        noHost.remove("teamsite.provider.host");
        assertThrows(ValidationException.class, () -> ServiceProviderUtil.validate(noHost));
    }

    @Test
    void propertyMetadataForASettingsScreen() throws Exception {
        assertTrue(ServiceProviderUtil.getPropertyMetadata(TeamSiteProvider.class.getName())
                .get("teamsite.provider.host").isRequired());

        // The class name is padded with spaces, and the lookup is expected to trim it.
        Map<String, Map<String, String>> metadata =
                ServiceProviderUtil.getPropertiesMetadata(" " + TeamSiteProvider.class.getName() + " ");
        Map<String, String> name = metadata.get("provider.name");
        // Metadata values are strings: the type is "REQUIRED" or "OPTIONAL", visibility is "true"
        // or "false", and an absent default or description is null, not empty.
        assertEquals("Name", name.get(ServiceProviderUtil.DISPLAY_NAME));
        assertEquals("REQUIRED", name.get(ServiceProviderUtil.TYPE));
        assertEquals("true", name.get(ServiceProviderUtil.IS_VISIBLE));
        assertNull(name.get(ServiceProviderUtil.DEFAULT_VALUE));
        Map<String, String> cookie = metadata.get("teamsite.provider.cookiename");
        assertEquals("IW_AUTH", cookie.get(ServiceProviderUtil.DEFAULT_VALUE));
        assertEquals("OPTIONAL", cookie.get(ServiceProviderUtil.TYPE));
        assertEquals("false", cookie.get(ServiceProviderUtil.IS_VISIBLE));
        assertNull(cookie.get(ServiceProviderUtil.DESCRIPTION));
    }

    @Test
    void providerCodesSkipTheReservedRange() {
        // The test expects 5 to come out as 0x30 and 0x40 as 0x41, so neither input value is
        // itself used as the code.
        assertEquals(new Code(0x30), ServiceProviderUtil.getProviderCode(5));
        assertEquals(new Code(0x41), ServiceProviderUtil.getProviderCode(0x40));
    }
}
