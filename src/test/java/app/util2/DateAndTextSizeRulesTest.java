/*
 * Checks DateUtils on the server's second-based timestamps and TextSizeUtils on the text-size
 * names, codes and stored setting. Day differences are whole days rounded down. A zero timestamp
 * formats as an empty string, and impossible dates parse to null. The stored
 * user_content_text_size name maps to a point size, with a fallback for unknown names.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;

/** Dates as the server sends them (seconds) and the reader's text size setting. */
@RunWith(RobolectricTestRunner.class)
public class DateAndTextSizeRulesTest {

    @Test
    public void serverSecondsBecomeDatesAndWholeDays() {
        // 172800 s is exactly 2 days, while 86399 s is one second short of a day and gives 0.
        assertEquals(2L, (long) DateUtils.daysBetween("0", "172800"));
        assertEquals(0L, (long) DateUtils.daysBetween("0", "86399"));
        assertEquals("", DateUtils.formatSeconds(0, "yyyy-MM-dd"));
        // formatSeconds gives the same text as converting with dateFromSeconds and then calling
        // formatDate.
        assertEquals(DateUtils.formatDate(DateUtils.dateFromSeconds(1700000000), "yyyy-MM-dd"),
                DateUtils.formatSeconds(1700000000, "yyyy-MM-dd"));
        // A date-time keeps only its date part, and a string that is not a date-time comes back
        // unchanged.
        assertEquals("2024-03-05", DateUtils.toDateOnly("2024-03-05 10:11:12"));
        assertEquals("yesterday", DateUtils.toDateOnly("yesterday"));
        // February 30 is rejected with null instead of rolling over into March.
        assertNull(DateUtils.parseDate("2024-02-30", "yyyy-MM-dd"));
    }

    @Test
    public void textSizeNamesCodesAndTheUserSetting() {
        assertEquals(4, TextSizeUtils.textSizeToCode("超大号字"));
        // An unknown name maps to code 2, and code 9 maps to the 中号字 name.
        assertEquals(2, TextSizeUtils.textSizeToCode("other"));
        assertEquals("中号字", TextSizeUtils.textSizeCodeToName(9));
        ConfigPreferences.userSetting.edit().putString("user_content_text_size", "大号字").commit();
        // A stored 大号字 gives 20, an unrecognised stored value falls back to 18, and a null context
        // is accepted.
        assertEquals(20f, TextSizeUtils.getUserTextSize(null), 0f);
        ConfigPreferences.userSetting.edit().putString("user_content_text_size", "?").commit();
        assertEquals(18f, TextSizeUtils.getUserTextSize(null), 0f);
    }
}
