package kitutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the PDF SDK tools' Uri helper (outside code, not in this tree): keeps read access to a picked document across restarts
 */
public class UriUtil {
    public static void takeUriPermission(Context context, Uri uri) {
        if (context == null || uri == null || !"content".equals(uri.getScheme())) {
            return;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // The provider grants no persistable permission for this Uri.
        }
    }
}
