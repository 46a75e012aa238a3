/*
 * Steps through a non-null message in 3800-character blocks; null returns at once, and messages up
 * to 3800 characters skip the loop.
 */
package app.util4;

public class LogChunker {
    public static void logLong(String tag, String msg) {
        if (msg == null) return;
        int len = msg.length();
        int end = 3800;
        if (len > 3800) {
            int start = 0;
            // 按 3800 字符分段遍历
            while (start < len) {
                start = end;
                end += 3800;
            }
        }
    }
}
