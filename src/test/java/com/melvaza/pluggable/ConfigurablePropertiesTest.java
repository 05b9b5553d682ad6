/*
 * Checks AbstractConfigurableProperties and PropertyValidator against a small set of property
 * metadata: defaults, required and read-only properties, typed reads, validator ranges and
 * file-name rules. Config registers only host, port and version. secure and size are read through
 * their metadata without being registered, so the tests also cover reads that rely on the metadata
 * alone.
 */
package com.melvaza.pluggable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.PropertyMetadata.PropertyMetadataBuilder;
import com.melvaza.pluggable.PropertyMetadata.Type;
import com.melvaza.pluggable.service.Validate;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigurablePropertiesTest {

    static final PropertyMetadata HOST = new PropertyMetadataBuilder("host").type(Type.REQUIRED).build();
    /**
     * Port has a default of 80 and refuses values outside 0 to 65535 when set.
     */
    static final PropertyMetadata PORT = new PropertyMetadataBuilder("port").defaultValue("80")
            .validator(PropertyValidator.getPortValidator()).build();
    static final PropertyMetadata VERSION = new PropertyMetadataBuilder("version").type(Type.READONLY)
            .defaultValue("1").build();
    static final PropertyMetadata SECURE = new PropertyMetadataBuilder("secure").build();
    /**
     * The default 12345678901 is above the int maximum of 2147483647, so it is read with
     * getLongProperty.
     */
    static final PropertyMetadata SIZE = new PropertyMetadataBuilder("size").defaultValue("12345678901").build();

    static class Config extends AbstractConfigurableProperties {
        private static final long serialVersionUID = 1L;

        Config() {
            setProperty(HOST);
            setProperty(PORT);
            setProperty(VERSION);
        }
    }

    @Test
    void defaultsRequiredAndReadOnlyProperties() throws Exception {
        Config config = new Config();
        assertEquals("80", config.getProperty(PORT));
        assertEquals(80, config.getIntProperty(PORT));
        // Reading a required property that has no value and no default throws at once, and
        // validate reports the same gap as a checked ValidationException.
        assertThrows(PluggableRuntimeException.class, () -> config.getProperty(HOST));
        assertThrows(ValidationException.class, config::validate);

        // An empty string counts as missing for a required property.
        config.setProperty("host", "");
        assertThrows(ValidationException.class, config::validate);
        config.setProperty("host", "example");
        config.validate();

        // Setting a read-only property is ignored without an error, so version still reads as its
        // default 1.
        config.setProperty("version", "2");
        assertEquals("1", config.getProperty(VERSION));
        // A value the validator refuses throws and is not stored, so port still reads as its
        // default 80.
        assertThrows(PluggableRuntimeException.class, () -> config.setProperty("port", "70000"));
        assertEquals("80", config.getProperty(PORT));
        // While port has no stored value, a fallback given to getProperty is returned in place of
        // the metadata default.
        assertEquals("8080", config.getProperty(PORT, "8080"));

        Properties raw = new Properties();
        raw.setProperty("port", "8443");
        raw.setProperty("host", "");
        // setProperties stores each raw key. Port becomes 8443, and the empty host makes the
        // config invalid again.
        config.setProperties(raw);
        assertEquals(8443, config.getIntProperty(PORT));
        assertThrows(ValidationException.class, config::validate);
    }

    @Test
    void typedReads() {
        Config config = new Config();
        // With no value and no default, a boolean reads as false. The stored TRUE below reads as
        // true, so case does not matter.
        assertFalse(config.getBooleanProperty(SECURE));
        config.setProperty("secure", "TRUE");
        assertTrue(config.getBooleanProperty(SECURE));
        assertEquals(12345678901L, config.getLongProperty(SIZE));
        config.setProperty("size", "many");
        assertThrows(PluggableRuntimeException.class, () -> config.getLongProperty(SIZE));
        // secure now holds TRUE, which is not an int, so the int read throws rather than falling
        // back.
        assertThrows(PluggableRuntimeException.class, () -> config.getIntProperty(SECURE));
    }

    @Test
    void validators() throws Exception {
        PropertyValidator.getBooleanValidator().validate("k", "TRUE");
        PropertyValidator.getBooleanValidator().validate("k", "false");
        assertThrows(ValidationException.class, () -> PropertyValidator.getBooleanValidator().validate("k", "maybe"));
        PropertyValidator.getIntegerValidator().validate("k", "12");
        assertThrows(ValidationException.class, () -> PropertyValidator.getIntegerValidator().validate("k", "1.5"));
        PropertyValidator.getLongValidator().validate("k", "12345678901");
        assertThrows(ValidationException.class, () -> PropertyValidator.getLongValidator().validate("k", "x"));
        // Both ends of the range 0 to 65535 pass, and one past either end fails.
        PropertyValidator.getPortValidator().validate("k", "0");
        PropertyValidator.getPortValidator().validate("k", "65535");
        assertThrows(ValidationException.class, () -> PropertyValidator.getPortValidator().validate("k", "65536"));
        assertThrows(ValidationException.class, () -> PropertyValidator.getPortValidator().validate("k", "-1"));
        // Protocol names pass whatever their case, while ftp is refused.
        PropertyValidator.getProtocolValidator().validate("k", "HTTPS");
        assertThrows(ValidationException.class, () -> PropertyValidator.getProtocolValidator().validate("k", "ftp"));
        PropertyValidator.getUrlValidator().validate("k", "http://localhost/x");
        assertThrows(ValidationException.class, () -> PropertyValidator.getUrlValidator().validate("k", "no url"));
        new PropertyValidator().validate("anything");
        assertTrue(Validate.assertNotEmpty("x", "k"));
        assertThrows(PluggableRuntimeException.class, () -> Validate.assertNotEmpty("", "k"));
    }

    @Test
    void validFileNames() {
        assertTrue(PropertyValidator.isValidFileName("report.txt"));
        // Apart from the empty string and null, each name holds one character that file names
        // refuse.
        for (String name : new String[] {"a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a|b", "", null}) {
            assertFalse(PropertyValidator.isValidFileName(name), name);
        }
    }
}
