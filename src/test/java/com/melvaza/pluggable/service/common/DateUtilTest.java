/*
 * Checks how DateUtil back-dates and reformats dates.
 */
package com.melvaza.pluggable.service.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void backDate() {
        // The expected value is built the same way: today minus 40 days in the given pattern.
        assertEquals(LocalDate.now().minusDays(40).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                DateUtil.getBackDate(40, "yyyy-MM-dd"));
    }

    @Test
    void formatDate() {
        // An ISO date-time is reformatted. Empty, null and unparsable input all give an empty
        // string.
        assertEquals("05/03/2026", DateUtil.formatDate("2026-03-05T10:00:00", "dd/MM/yyyy"));
        assertEquals("", DateUtil.formatDate("", "dd/MM/yyyy"));
        assertEquals("", DateUtil.formatDate(null, "dd/MM/yyyy"));
        assertEquals("", DateUtil.formatDate("05.03.2026", "dd/MM/yyyy"));
    }
}
