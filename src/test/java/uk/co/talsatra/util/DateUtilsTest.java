/*
 * Checks DateUtils parsing and formatting with given patterns. Bad, empty or null text gives null,
 * and a null date gives an empty string.
 */
package uk.co.talsatra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void convertsBothWays() {
        Date d = DateUtils.convertStringToDate("17/12/2026 18:30", "dd/MM/yyyy HH:mm");
        // Parsing with one pattern and formatting with another reorders the fields.
        assertEquals("2026-12-17 18:30", DateUtils.convertDateToString(d, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void badInputGivesNullOrEmpty() {
        assertNull(DateUtils.convertStringToDate("not a date", "dd/MM/yyyy"));
        assertNull(DateUtils.convertStringToDate("", "dd/MM/yyyy"));
        assertNull(DateUtils.convertStringToDate(null, "dd/MM/yyyy"));
        assertEquals("", DateUtils.convertDateToString(null, "dd/MM/yyyy"));
    }
}
