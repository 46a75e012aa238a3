package util;

import java.util.Calendar;

/**
 * The hour of the day (0-23) that the push notification quiet hours are checked against.
 */
public class QuietHours {
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
