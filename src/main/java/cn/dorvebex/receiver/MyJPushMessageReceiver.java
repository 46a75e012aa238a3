package cn.dorvebex.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import app.common.prefs.ConfigPreferences;
import app.task2.PushInfoUploadTask;
import app.util4.LogUtil;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.dorvebex.guideline.AppApplication;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Logs every command, but only the one command code checked below with a non-null extra
        // Bundle gets further handling.
        LogUtil.logDebug("PushMessageReceiver", "[onCommandResult] " + cmdMessage);

        try {
            // 10000: vendor push token result
            if (cmdMessage != null && cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
                // Bundle.getInt returns 0 when the key is absent, which falls to the default
                // branch and leaves the label "unkown".
                String token = cmdMessage.extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");
                String platformStr = "unkown";
                // One editor is opened up front, but apply runs only in the branches that store a
                // token, so codes 8, 7, 6 and unknown codes write nothing.
                SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
                // The platform code picks the log label and, for codes 1 through 5, a separate
                // preference key; each new token overwrites the previous value under that key.
                switch (platform) {
                    case 8: {
                        platformStr = "FCM";
                        break;
                    }
                    case 2: {
                        platformStr = "华为";
                        editor.putString("hw_token", token);
                        editor.apply();
                        break;
                    }
                    case 1: {
                        platformStr = "小米";
                        editor.putString("mi_regid", token);
                        editor.apply();
                        break;
                    }
                    case 4: {
                        platformStr = "OPPO";
                        editor.putString("oppo_regid", token);
                        editor.apply();
                        break;
                    }
                    case 5: {
                        platformStr = "VIVO";
                        editor.putString("vivo_regid", token);
                        editor.apply();
                        break;
                    }
                    case 3: {
                        platformStr = "魅族";
                        editor.putString("mz_pushid", token);
                        editor.apply();
                        break;
                    }
                    case 7: {
                        platformStr = "荣耀";
                        break;
                    }
                    case 6: {
                        platformStr = "ASUS";
                        break;
                    }
                    default: {
                        break;
                    }

                }
                LogUtil.logDebug("PushMessageReceiver", "获取到" + platformStr + "的 token: " + token);
            }
        } catch (Exception e) {
            LogUtil.logDebug("PushMessageReceiver", "[onCommandResult] " + cmdMessage + " , catch e = " + e);
        }

    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtil.logDebug("PushMessageReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtil.logDebug("PushMessageReceiver", "[onMessage] " + customMessage);

        try {
            // Forwards the custom payload as the "msg" extra; setPackage limits delivery of the
            // broadcast to receivers in this app's package.
            Intent intent = new Intent("com.jiguang.demo.message");
            intent.putExtra("msg", customMessage.message);
            intent.setPackage(AppApplication.instance.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.logDebug("PushMessageReceiver", "[onMessage] catch e = " + e);
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");

        try {
            //开发者根据用户返回的按钮id, 做自己的后续业务逻辑处理
            Bundle bundle = intent.getExtras();
            // A missing button extra ends the handler early; the recognized values below are only
            // logged and trigger no other action.
            String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
            if (nActionExtra == null) {
                LogUtil.logInfo("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
                return;
            }

            switch (nActionExtra) {
                case "my_extra1":
                    LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
                    break;
                case "my_extra2":
                    LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
                    break;
                case "my_extra3":
                    LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
                    break;
                default:
                    LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
                    break;
            }
        } catch (Exception e) {
            LogUtil.logDebug("PushMessageReceiver", "[onMultiActionClicked] catch e = " + e);
        }

    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The base handler runs first, then the state and its source are logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtil.logDebug("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogUtil.logDebug("PushMessageReceiver", "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtil.logDebug("PushMessageReceiver", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        // 神策
        if (context != null && notificationMessage != null) {
            PushAutoTrackHelper.trackJPushAppOpenNotification(notificationMessage.notificationExtras, notificationMessage.notificationTitle, notificationMessage.notificationContent, null);
        }
        LogUtil.logDebug("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage);
        try {
            String customContent = notificationMessage.notificationExtras;
            // The extras are JSON whose "custom_content" field is itself a JSON string, so it is
            // parsed twice; a missing field yields "", which new JSONObject rejects, and no
            // activity starts.
            String extra = new JSONObject(customContent).optString("custom_content");
            JSONObject jsonObject = new JSONObject(extra);

            // A missing id becomes 0, and missing string fields become empty strings, so every
            // query parameter is always present.
            long id = jsonObject.optLong("id", 0);
            String type = jsonObject.optString("type");
            String task_id = jsonObject.optString("task_id");
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");

            StringBuilder builder = new StringBuilder("push://cn.dorvebex.guideline.hms/push?");
            builder.append("type=").append(Uri.encode(type)).append("&");
            builder.append("task_id=").append(Uri.encode(task_id)).append("&");
            builder.append("id=").append(id).append("&");
            builder.append("title=").append(Uri.encode(title)).append("&");
            builder.append("url=").append(Uri.encode(url));

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(builder.toString()));
            // setPackage keeps the VIEW intent from resolving to another app, and
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity.
            intent.setPackage(context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            LogUtil.logDebug("PushMessageReceiver", "[onNotifyMessageOpened] " + notificationMessage + "=============" + builder.toString());
        } catch (Throwable throwable) {
            LogUtil.logDebug("PushMessageReceiver", "[onNotifyMessageOpenedThrowable] " + throwable.getLocalizedMessage() + " , catch message = " + notificationMessage);
        }
    }

    @Override
    public void onRegister(Context context, String registerID) {
        // The order is: broadcast to the app, store the ID under "jpush_regid", then start the
        // upload. All three share one try block, so a failed broadcast also skips storing and
        // uploading.
        LogUtil.logDebug("PushMessageReceiver", "[onRegister] " + registerID);
        try {
            Intent intent = new Intent("com.jiguang.demo.register");
            intent.setPackage(AppApplication.instance.getPackageName());
            context.sendBroadcast(intent);
            SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
            editor.putString("jpush_regid", registerID);
            editor.apply();

            // A new upload task is started on every registration callback, not just the first.
            new PushInfoUploadTask().execute();
        } catch (Exception e) {
            LogUtil.logDebug("PushMessageReceiver", "[onRegister] " + registerID + " , catch e = " + e);
        }

    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }
}
