/*
 * Wraps every ® in <sup> tags; null or empty input yields an empty string.
 */
package app.util4;

import android.text.TextUtils;

public class TrademarkFormatter {
    public static String formatTrademark(String text) {
        if (TextUtils.isEmpty(text)) return "";
        return text.replace("®", "<sup>®</sup>");
    }
}
