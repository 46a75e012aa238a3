/*
 * Reads screen size and status bar height from the context's resources and tints an activity's
 * status bar.
 */
package com.quick.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system's status bar height, 0 where it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's own dimension by name; getIdentifier returns 0 when it is
        // absent, which this method turns into 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a color resource id, resolved to a color value before it is applied.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
