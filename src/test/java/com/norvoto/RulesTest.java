/*
 * Robolectric tests of Utility rules: the event date checks, the decimal filter of percentage
 * fields, and values in the TinyDB read back as the other type.
 */
package com.norvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.SpannedString;

import com.norvoto.tools.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The rules under the jobs: the event date checks, the percentage filter, and stored values read
 * as the other type.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Gives today moved by offset days, in the given pattern. Digits and colons are not pattern
     * letters, so 23:59:59 passes through as a fixed time; day(1, "MM/dd/yyyy 00:00:00") is
     * tomorrow at midnight.
     */
    private static String day(int offset, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void eventDateChecksCompareDaysNotTimes() {
        // Today at its last second still counts and tomorrow at midnight doesn't, so only the day
        // is compared.
        assertTrue(Utility.isOccaranceDate(day(0, "MM/dd/yyyy 23:59:59")));
        assertFalse(Utility.isOccaranceDate(day(1, "MM/dd/yyyy 00:00:00")));
        assertFalse(Utility.isOccaranceDate("not a date"));
        assertTrue(Utility.isValidStartDate(day(0, "yyyy-MM-dd'T'23:59:59")));
        assertTrue(Utility.isValidStartDate(day(-30, "yyyy-MM-dd'T'09:00:00")));
        assertFalse(Utility.isValidStartDate(day(1, "yyyy-MM-dd'T'00:00:00")));
    }

    @Test
    public void percentageFilterAllowsTwoDecimalPlaces() {
        InputFilter filter = Utility.getInputFilter(2);
        // A null result keeps the typed 5, giving 87.55. An empty string drops the input, so a
        // third decimal or a letter is refused.
        assertNull(filter.filter("5", 0, 1, new SpannedString("87.5"), 4, 4));
        assertEquals("", filter.filter("5", 0, 1, new SpannedString("87.55"), 5, 5));
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("87"), 2, 2));
    }

    @Test
    public void storedValuesReadBackAsEitherType() {
        Utility.getTinyDB().setIntValue("userSurveyUniqueId", 5001);
        assertEquals("5001", Utility.getTinyDB().getStringValue("userSurveyUniqueId"));
        Utility.getTinyDB().setStringValue("userSurveyUniqueId", "5002");
        assertEquals(5002, Utility.getTinyDB().getIntValue("userSurveyUniqueId"));
        assertEquals("", Utility.getTinyDB().getStringValue("missing"));
    }
}
