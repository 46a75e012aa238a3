/*
 * Offers two interchangeable ways to start a StringBuilder from text, which must not be null, plus
 * a null-or-empty check.
 */
package util;

public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return newBuilder(start);
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
