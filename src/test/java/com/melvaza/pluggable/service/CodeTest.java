/*
 * Checks how Code formats and parses as two hex digits, how next() steps past reserved codes, the
 * mapped and sorted codecs, and ItemId's string form and equality.
 */
package com.melvaza.pluggable.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvaza.pluggable.service.content.ItemId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CodeTest {

    @Test
    void codesFormatParseAndValidate() {
        // 10 prints as 0A, in upper case and padded to two digits. Parsing accepts lower case, and
        // zz or a three-digit value is refused.
        assertEquals("0A", new Code(10).toString());
        assertEquals(255, Code.fromString("ff").getCode());
        assertNull(Code.fromString("zz"));
        assertTrue(Code.isValid("FF"));
        assertFalse(Code.isValid("100"));
        assertFalse(Code.isValid(null));
        assertTrue(new Code(1).compareTo(new Code(2)) < 0);
    }

    @Test
    void nextNeverLandsOnAReservedCode() {
        // From 1 the next code jumps to 0x30, and from 0x30 it moves on by one.
        assertEquals(new Code(0x30), new Code(1).next());
        assertEquals(new Code(0x31), new Code(0x30).next());
    }

    @Test
    void codecs() {
        Code.Codec<String> mapped = new Code.MappedCodec<String>(Map.of("web", new Code(0x30)));
        assertEquals(new Code(0x30), mapped.encode("web"));
        assertEquals("web", mapped.decode(new Code(0x30)));
        assertNull(mapped.decode(new Code(0x31)));

        Code.Codec<String> sorted = new Code.SortedCodec<String>(new ArrayList<>(List.of("page", "asset", "folder")));
        // The sorted codec orders the list as asset, folder, page, so asset is 0 and page is 2.
        assertEquals(new Code(0), sorted.encode("asset"));
        assertEquals("page", sorted.decode(new Code(2)));
    }

    @Test
    void itemIdsToStringAndBack() {
        ItemId id = new ItemId(new Code(0x31), new Code(2), "ab");
        // The string is the first code as 31, the type code as 02, then an encoded form of the id.
        // Parsing that string gives back an equal ItemId.
        assertEquals("3102YWI", id.toString());
        ItemId parsed = ItemId.fromString(id.toString());
        assertEquals(id, parsed);
        assertEquals("ab", parsed.getId());
        assertEquals(new Code(2), parsed.getTypeCode());
        assertNull(ItemId.fromString(null));
        assertTrue(ItemId.isValid("3102YWI"));
        // A non-hex start, a string too short for both codes, and null are all refused.
        assertFalse(ItemId.isValid("ZZ02YWI"));
        assertFalse(ItemId.isValid("31"));
        assertFalse(ItemId.isValid(null));
        // "aaW" and "aa0" encode to YWFX and YWEw, whose strings share a hash code.
        assertNotEquals(new ItemId(new Code(0x31), new Code(2), "aaW"), new ItemId(new Code(0x31), new Code(2), "aa0"));
    }
}
