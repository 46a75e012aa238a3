// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (plain: no push service here). A broadcast
// with ACTION_NOTIFICATION_CLICKED and its UPSNotificationMessage in EXTRA_MESSAGE is handed to the click callback.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_CLICKED = "com.vivo.pushclient.NOTIFICATION_CLICKED";
    public static final String EXTRA_MESSAGE = "ups_notification_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction()) && extra instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) extra);
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
