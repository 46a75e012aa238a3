/*
 * Checks Android runtime permissions, either against the current grant state for a list of names
 * or against the result codes of a permission request.
 */
package app.common.prefs;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    //所有权限都已获取时返回true
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        // Counts granted entries and compares the count with the array length, so an empty array
        // returns true (0 == 0), unlike isAllGranted.
        int defaultSize = 0;
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, perm)) {
                defaultSize++;
            }
        }
        return defaultSize == permissions.length;
    }

    //检测请求结果是否都是PackageManager.PERMISSION_GRANTED
    public static boolean isAllGranted(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
