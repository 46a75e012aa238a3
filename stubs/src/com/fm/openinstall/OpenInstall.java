// Stand-in for the OpenInstall SDK (plain: no install-attribution service here, so no wake-up data ever arrives).
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.listener.AppWakeUpAdapter;

public class OpenInstall {
    public static void init(Context context) {
    }

    /** The service would match the intent's link to its data; with none here the adapter is never called. */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
    }
}
