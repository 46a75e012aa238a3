/*
 * Info and debug logging hooks; both methods return without using their arguments.
 */
package app.util4;

public class LogUtil {

    public static void logInfo(String tag, Object obj) {
    }

    public static void logDebug(String tag, Object obj) {
    }
}
