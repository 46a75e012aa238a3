/*
 * Formats epoch milliseconds with the given pattern, falling back to "yyyy-MM-dd" for a null or
 * empty pattern. It uses the Chinese locale and the default time zone, with a new formatter for
 * each call.
 */
package app.util4;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    public static String formatDate(long timeMillis, String pattern) {
        String formatPattern = "yyyy-MM-dd";
        if (!TextUtils.isEmpty(pattern)) {
            formatPattern = pattern;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.CHINA);
        return sdf.format(new Date(timeMillis));
    }
}
