package kitutil;

import android.util.Log;

/**
 * Stand-in for the PDF SDK tools' log helper (outside code, not in this tree): writes to the Android log
 */
public class KitLog {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
