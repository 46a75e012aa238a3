/*
 * Accepts a message and discards it, since log has an empty body.
 */
package app.util3;

public class DebugLog {
    public static void log(String m) {

    }
}
