// Stand-in for the Meizu push SDK's MzPushMessageReceiver (plain: no push service here). A broadcast with
// one of the actions below and its MzPushMessage in EXTRA_MESSAGE is handed to the callback for it.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.meizu.cloud.pushsdk.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.cloud.pushsdk.NOTIFICATION_CLICKED";
    public static final String EXTRA_MESSAGE = "mz_push_message";

    /**
     * Only the two notification actions are passed on here. This stub never calls the abstract
     * register, unregister, switch, tag and alias callbacks, whereas the SDK's receiver calls them
     * with the push service's results.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (extra instanceof MzPushMessage) {
            if (ACTION_NOTIFICATION_ARRIVED.equals(intent.getAction())) {
                onNotificationArrived(context, (MzPushMessage) extra);
            } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                onNotificationClicked(context, (MzPushMessage) extra);
            }
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
