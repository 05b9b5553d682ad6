/*
 * Tests ConfigurationServiceFactory with a properties-based service read from
 * test-services.properties. getService refuses to work until initService has run, and afterwards
 * it returns that same instance. Provider properties come back per provider name, and global
 * properties combine the file with the map passed to initService.
 */
package com.melvaza.pluggable.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melvaza.pluggable.PluggableRuntimeException;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurationServiceTest {

    @Test
    void configurationFromAPropertiesFile() throws Exception {
        // The factory's state is static, so this check only passes before any initService in the
        // same JVM.
        assertThrows(PluggableRuntimeException.class, ConfigurationServiceFactory::getService);

        ConfigurationService service = ConfigurationServiceFactory.initService(
                PropertiesBasedConfigurationService.class, "test-services.properties", Map.of("theme", "light"));
        assertSame(service, ConfigurationServiceFactory.getService());

        assertEquals(List.of("a", "b", "broken"), service.getProviderNames());
        Properties a = service.getProviderProperties("a");
        assertEquals("30", a.getProperty("CODE"));
        assertEquals("localhost", a.getProperty("teamsite.provider.host"));
        // Provider a has exactly four properties, and a key such as a.CODE is not a global.
        assertEquals(4, a.size());
        assertEquals("light", service.getGlobalConfigurationProperty("theme"));
        assertEquals("en_US", service.getGlobalConfigurationProperty("locale"));
        assertNull(service.getGlobalConfigurationProperty("a.CODE"));

        // Setting one global does not replace a value already there, since locale stays en_US, but
        // it adds a new key such as currency.
        service.setGlobalConfigurationProperty("locale", "fr_FR");
        service.setGlobalConfigurationProperty("currency", "EUR");
        assertEquals("en_US", service.getGlobalConfigurationProperty("locale"));
        assertEquals("EUR", service.getGlobalConfigurationProperty("currency"));
        // Setting a whole map does replace existing values.
        service.setGlobalConfigurationProperties(Map.of("locale", "de_DE"));
        assertEquals("de_DE", service.getGlobalConfigurationProperty("locale"));
    }
}
