package app.date;

/**
 * Date text helpers.
 */
public class DateUtils {

    /**
     * Turns a compact date-time ("D:yyyyMMddHHmmss..." as PDF files write it, the "D:" optional)
     * into "yyyy-MM-dd HH:mm:ss"; missing time parts are left out. Other text is returned as it is.
     */
    public static String formatCompactDateTime(String compact) {
        if (compact == null) {
            return "";
        }
        String s = compact.startsWith("D:") ? compact.substring(2) : compact;
        int n = 0;
        while (n < s.length() && n < 14 && Character.isDigit(s.charAt(n))) {
            n++;
        }
        if (n < 8) {
            return compact;
        }
        StringBuilder out = new StringBuilder();
        out.append(s, 0, 4).append('-').append(s, 4, 6).append('-').append(s, 6, 8);
        for (int i = 8; i + 2 <= n; i += 2) {
            out.append(i == 8 ? ' ' : ':').append(s, i, i + 2);
        }
        return out.toString();
    }
}
