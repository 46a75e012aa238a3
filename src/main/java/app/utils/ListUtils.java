package app.utils;

import java.util.List;

/**
 * Compares two lists item by item, in order (a null list equals only another null list).
 */
public class ListUtils {
    public static boolean isEqual(List<?> first, List<?> second) {
        return first == null ? second == null : first.equals(second);
    }
}
