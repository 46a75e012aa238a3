package cn.dorvebex.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;
import cn.dorvebex.guideline.AppApplication;

import app.common.prefs.ConfigPreferences;

import app.util4.LogUtil;

import org.json.JSONObject;

import app.task2.PushInfoUploadTask;

/**
 * The SDK invokes these overrides independently; the only state they share is the appConfig
 * preferences.
 */
public class PushMessageService extends JPushMessageService {
    private static final String TAG = "PushMessageService";
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtil.logDebug(TAG, "[onMessage] " + customMessage);
        try {
            // setPackage limits delivery to receivers in this app; the payload text travels under
            // the "msg" extra.
            Intent msgIntent = new Intent("com.jiguang.demo.message");
            msgIntent.setPackage(AppApplication.appContext.getPackageName());
            msgIntent.putExtra("msg", customMessage.message);
            context.sendBroadcast(msgIntent);
        }catch (Exception e){

        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtil.logDebug(TAG, "[onNotifyMessageOpened] " + notificationMessage);
        try {

            // The extras are JSON whose "custom_content" field is itself a JSON string, so it is
            // parsed a second time. If that field is absent, optString yields "" and parsing it
            // throws, which the catch swallows, so no page opens.
            JSONObject customObject = new JSONObject(notificationMessage.notificationExtras);
            JSONObject customContent = new JSONObject(customObject.optString("custom_content"));
            // A missing id defaults to 0; missing type, task_id, title or url become empty
            // strings.
            long id = customContent.optLong("id", 0);
            String type = customContent.optString("type");
            String taskId = customContent.optString("task_id");
            String title = customContent.optString("title", "");
            String nextUrl = customContent.optString("url", "");
            //构建一个Intent
            String link = "push://cn.dorvebex.android.hms/push?type="+ Uri.encode(type) +"&task_id=" + Uri.encode(taskId) + "&id=" + id + "&title=" + Uri.encode(title) + "&url=" + Uri.encode(nextUrl);
            // The string fields are Uri.encode'd so characters like & or = cannot split the query;
            // a title "a&b" is sent as "a%26b". The id is numeric, so it is appended unencoded.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            //Intent解析的Activity所在包名
            intent.setPackage(context.getPackageName());
            //从非Activity上下文启动页面，需要Intent.FLAG_ACTIVITY_NEW_TASK

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //启动页面
            context.startActivity(intent);
        }catch (Throwable e){

        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtil.logDebug(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        try {
            // A notification with no extras bundle throws here, and the exception ends the handler
            // via the catch.
            String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
            //根据不同 Action 携带的 extras 来区分不同的按钮点击行为。
            if (null == nActionExtra) {
                Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
                return;
            }
            // Every branch only logs; no button triggers any other action.
            if (nActionExtra.equals("my_extra1")) {
                LogUtil.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
            } else if (nActionExtra.equals("my_extra2")) {
                LogUtil.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
            } else if (nActionExtra.equals("my_extra3")) {
                LogUtil.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
            } else {
                LogUtil.logDebug(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
            }

        }catch (Exception e){

        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtil.logDebug(TAG, "[onRegister] " + registrationId);
        try {
            // This broadcast carries no registration ID; the ID is only persisted below under
            // "jpush_regid".
            Intent intent = new Intent("com.jiguang.demo.register");
            intent.setPackage(AppApplication.appContext.getPackageName());
            context.sendBroadcast(intent);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the task started next in this process can already read the new value.
            SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
            editor.putString("jpush_regid", registrationId);
            editor.apply();

            new PushInfoUploadTask().execute();
        }catch (Exception e){

        }
    }

    /**
     * Connection changes are only logged; nothing here reacts to losing the connection.
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtil.logDebug(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtil.logDebug(TAG, "[onCommandResult]" + cmdMessage);

        try {
            if (cmdMessage != null){
                // 10000: 厂商通道 token 回调
                if (cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
                    // If the bundle lacks "platform", getInt returns 0, which matches no case, so
                    // only the log runs, with the label "unkown".
                    String token = cmdMessage.extra.getString("token");
                    int platform = cmdMessage.extra.getInt("platform");
                    String plat = "unkown";
                    SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
                    // Only codes 1 to 5 persist the token, each under its own vendor key; for
                    // example, platform 4 stores it as "oppo_regid". Codes 6, 7 and 8 set a label
                    // for the log and nothing else.
                    switch (platform) {
                        case 6:
                            plat = "ASUS";
                            break;
                        case 2:
                            plat = "华为";
                            editor.putString("hw_token", token);
                            editor.apply();
                            break;
                        case 3:
                            plat = "魅族";
                            editor.putString("mz_pushid", token);
                            editor.apply();
                            break;
                        case 4:
                            plat = "OPPO";
                            editor.putString("oppo_regid", token);
                            editor.apply();
                            break;
                        case 7:
                            plat = "荣耀";
                            break;
                        case 5:
                            plat = "VIVO";
                            editor.putString("vivo_regid", token);
                            editor.apply();
                            break;
                        case 1:
                            plat = "小米";
                            editor.putString("mi_regid", token);
                            editor.apply();
                            break;
                        case 8:
                            plat = "FCM";
                            break;
                    }
                    LogUtil.logDebug(TAG, "获取到" + plat + "的 token:" + token);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Arrival of a notification is only logged; opening is handled in onNotifyMessageOpened.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtil.logDebug(TAG, "[onNotifyMessageArrived] " + message);
    }

    /**
     * Dismissal is only logged, with no stored state changed.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtil.logDebug(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The superclass handling runs first, then the permission state and its source code are
        // logged.
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtil.logDebug(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * The tag, alias and mobile-number results are passed straight to the superclass with no
     * handling of their own.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
