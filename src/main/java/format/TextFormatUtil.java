package format;

/**
 * Cleans a word picked from a PDF before it is looked up: strips the symbols around it and turns
 * full-width letters and digits into their ASCII forms.
 */
public class TextFormatUtil {
    /** Drops leading and trailing characters that are neither letters nor digits. */
    public static String trimSymbols(String text) {
        int start = 0;
        int end = text.length();
        while (start < end && !Character.isLetterOrDigit(text.charAt(start))) {
            start++;
        }
        while (end > start && !Character.isLetterOrDigit(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(start, end);
    }

    /** True when the text holds full-width ASCII forms (U+FF01 to U+FF5E). */
    public static boolean needsConversion(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uFF01' && c <= '\uFF5E') {
                return true;
            }
        }
        return false;
    }

    public static String convert(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c >= '\uFF01' && c <= '\uFF5E' ? (char) (c - 0xFEE0) : c == '\u3000' ? ' ' : c);
        }
        return out.toString();
    }
}
