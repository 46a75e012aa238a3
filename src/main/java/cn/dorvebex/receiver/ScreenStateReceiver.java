/*
 * Holds a wake lock while the screen is off. Screen-off lazily obtains a WakeLockHelper and
 * acquires it. The next screen-on releases it and clears the reference. The reference belongs to
 * this receiver instance, so screen-on only logs unless this same instance saw the screen-off.
 */
package cn.dorvebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.push.WakeLockHelper;

import app.util4.LogUtil;

public class ScreenStateReceiver extends BroadcastReceiver {
    private WakeLockHelper wakeLockHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (wakeLockHelper == null) {
                wakeLockHelper = WakeLockHelper.getInstance(context);
            }
            wakeLockHelper.acquire();
            LogUtil.logInfo("ScreenState", "屏幕已息屏");
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            LogUtil.logInfo("ScreenState", "屏幕已点亮");
            if (wakeLockHelper != null) {
                wakeLockHelper.release();
                // Clearing the reference makes the next screen-off fetch the helper again before
                // acquiring.
                wakeLockHelper = null;
            } else {
                LogUtil.logInfo("ScreenState", "尝试释放未初始化的wakeLockHelper");
            }
        }
    }
}
