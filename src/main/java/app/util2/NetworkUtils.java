/*
 * Classifies the device's active connection into one of three int codes through
 * ConnectivityManager, and exposes many alias methods that delegate to that one check or to
 * isNetworkAvailable. The rest are standalone helpers: dp-to-pixel conversion, a screen-size
 * tablet test, the status bar height from framework resources, external storage state and free
 * bytes, the notification switch, and opening a store page. Methods without a Context argument
 * read AppApplication.instance. They therefore depend on that static being set when they are
 * called.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;

import androidx.core.app.NotificationManagerCompat;

import cn.dorvebex.guideline.AppApplication;

/**
 * 网络状态、屏幕尺寸与存储的工具方法
 */
public class NetworkUtils {

    /** 无网络 */
    public static final int NETWORK_NONE = 0;
    /** WIFI */
    public static final int NETWORK_WIFI = 1;
    /** 移动网络等其他连接 */
    public static final int NETWORK_MOBILE = 2;

    /**
     * Prompt text returned by the message getters below. They share this one constant, so changing
     * it changes every one of them.
     */
    private static final String NETWORK_UNAVAILABLE = "当前网络不可用，请检查网络设置";

    /**
     * 当前连接类型：0 无网络，1 WIFI，2 其他
     */
    public static int getNetworkType(Context context) {
        // The service is looked up through the application context, whatever kind of Context the
        // caller passes.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network instead of throwing.
        if (manager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Both "no active network" and "a network present but not yet connected" give
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than TYPE_WIFI, such as mobile or Ethernet, maps to
        // NETWORK_MOBILE (2).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    public static int getConnectionType(Context context) {
        return getNetworkType(context);
    }

    /**
     * Returns the full 0/1/2 code, not a Wi-Fi flag, so a caller must compare it with
     * NETWORK_WIFI.
     */
    public static int getWifiState(Context context) {
        return getNetworkType(context);
    }

    public static boolean isNetworkAvailable() {
        // True for both Wi-Fi and mobile. Uses the static application instance as the Context.
        return getNetworkType(AppApplication.instance) != NETWORK_NONE;
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static String getNetworkUnavailableMessage() {
        return NETWORK_UNAVAILABLE;
    }

    public static String getNetworkErrorMessage() {
        return NETWORK_UNAVAILABLE;
    }

    public static String getNoNetworkMessage() {
        return NETWORK_UNAVAILABLE;
    }

    public static String getErrorMessage() {
        return NETWORK_UNAVAILABLE;
    }

    public static String getUnavailableMessage() {
        return NETWORK_UNAVAILABLE;
    }

    /**
     * 无网络时提示的文字
     */
    public static String getSdCardPath() {
        return NETWORK_UNAVAILABLE;
    }

    /**
     * Adding 0.5f before the int cast rounds positive values to the nearest pixel. For example, 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * 屏幕尺寸为 large 及以上视为平板
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits. The size constants run SMALL=1, NORMAL=2, LARGE=3,
        // XLARGE=4, so >= LARGE accepts both large and xlarge screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static int getStatusBarHeight(Context context) {
        // The dimen is looked up by name in the framework package. An id of 0 means it was not
        // found, and then the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isStorageAvailable() {
        // Only MEDIA_MOUNTED counts as available, so storage mounted read-only returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStorageRoot() {
        // Returns the path whether or not the storage is mounted. Pair it with isStorageAvailable.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 外部存储可用字节数，不可用时为 0
     */
    public static long getSdCardFreeSize() {
        // The mounted check runs first so an unmounted volume reports 0 instead of being queried.
        if (!isStorageAvailable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // getAvailableBytes counts the bytes available to apps, which can be less than the total
        // free space on the volume.
        return stat.getAvailableBytes();
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppApplication.instance).areNotificationsEnabled();
    }

    /**
     * 系统通知被关闭
     */
    public static boolean isFlagSet() {
        return !isNotificationEnabled();
    }

    /**
     * 打开应用市场中 packageName 的详情页
     */
    public static void openAppMarket(Context context, String packageName) {
        // packageName is appended to the market URI without encoding.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no installed app handles the market scheme, the exception is printed and the call
        // returns silently.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
