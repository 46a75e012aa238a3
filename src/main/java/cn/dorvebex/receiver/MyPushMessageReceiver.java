package cn.dorvebex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.dorvebex.guideline.AppApplication;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dramelor.sdk.R;

import java.util.HashMap;
import java.util.List;

import util.QuietHours;

import app.common.prefs.PushUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.util4.LogUtil;

import util.ParamEncryptor;

import app.common.prefs.ConfigPreferences;

import app.task2.PushInfoUploadTask;

import push.PushReportTask;

/**
 * 自定义百度推送接收器，接收百度推送通道sdk的回调处理
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    /** TAG to Log */
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    /**
     * 绑定请求的结果回调
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id
     * @param userId    应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.logDebug(TAG, "responseString = " + responseString);

        // 绑定成功，保存绑定信息
          if (errorCode == 0) {
              SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
              editor.putString("bd_appid", appid);
              editor.putString("bd_channel_id", channelId);
              editor.putString("bd_user_id", userId);
              // apply writes to disk asynchronously but updates the in-memory preferences at once,
              // so reads from the same preferences in this process see the new ids.
              editor.putLong("bd_push_last_start_work_time", System.currentTimeMillis());
              editor.apply();
              if (Long.parseLong(AppApplication.getUserId()) != 0) {
                  new PushInfoUploadTask().execute();
              }
          }
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtil.logDebug(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        LogUtil.logDebug(TAG, responseString);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=" + message
                + " customContentString="
                + customContentString;
        LogUtil.logDebug(TAG, messageString);

        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                // Defaults: message_type 1 (notification) and open_type 0; optString gives "" for
                // missing keys.
                int messageType = json.optInt("message_type", 1);
                int openType = json.optInt("open_type", 0);
                String url = json.optString("url");
                String title = json.optString("title");
                String description = json.optString("content");
                String customJson = json.optString("custom_content");

                // A missing custom_content yields "", and an empty object is used instead.
                JSONObject customJsonObject = TextUtils.isEmpty(customJson)
                        ? new JSONObject() : new JSONObject(customJson);
                String task_id = customJsonObject.optString("task_id");
                HashMap<String, Object> params = buildParameter(task_id);
                // The report is sent before dispatch, so every parsed message is reported even
                // when no notification is shown. task_id is "" when custom content lacks it.
                new PushReportTask(params).execute();

                // 1：通知，2：透传消息
                switch (messageType) {
                    case 1:
                        this.showNotification(context, openType, url, title, description, customJson);
                        break;
                    case 2:
                        this.handleTransmitMessage(context, title, description, customJson);
                        break;
                }
            } catch (JSONException je) {
                LogUtil.logDebug(TAG, je.getMessage());
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知到达 title=" + title + " description="
                + description + " customContent="
                + customContentString;
        LogUtil.logDebug(TAG, notifyString);

        // Without custom content no report is sent.
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                String task_id = customJson.optString("task_id");
                HashMap<String, Object> params = buildParameter(task_id);
                new PushReportTask(params).execute();
            } catch (JSONException je) {
                LogUtil.logDebug(TAG, je.getMessage());
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=" + title + " description="
                + description + " customContent="
                + customContentString;
        LogUtil.logDebug(TAG, notifyString);

        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                String type=customJson.optString("type");
                String task_id = customJson.optString("task_id");
                long id = customJson.optLong("id", 0);
                String cTitle = customJson.optString("title", "");
                String url = customJson.optString("url", "");

                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("push://cn.dorvebex.guideline.hms/push?type="+Uri.encode(type)+"&task_id="+Uri.encode(task_id)+"&id="+id+"&title="+Uri.encode(cTitle)+"&url="+Uri.encode(url)));
                // setPackage keeps resolution within this app. NEW_TASK: a receiver context is not an Activity.
                intent.setPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                // Malformed custom content opens nothing.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtil.logDebug(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtil.logDebug(TAG, responseString);
        // Removes the ids written in onBind; the last start time is kept.
        if (errorCode == 0) {
            SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
            editor.remove("bd_appid");
            editor.remove("bd_channel_id");
            editor.remove("bd_user_id");
            editor.apply();
       }
    }

    /**
     * 接收透传消息后处理
     * @param context 上下文对象
     * @param title 标题
     * @param description 消息内容
     * @param customContentString 自定义内容
     */
    private void handleTransmitMessage(Context context, String title, String description, String customContentString) {
    }

    /**
     * Null when there is no custom content; otherwise whatever PushUtil builds, which
     * showNotification also checks for null.
     */
    private Intent buildIntent(Context context, String customContentString, String description) {
        if (TextUtils.isEmpty(customContentString))
            return null;
        return PushUtil.getDetailIntent(context, customContentString);
    }

    private void showNotification(Context context, int openType, String actionURI, String title,
            String description, String customContentString) {
        // Hours 0 to 7 and 23 are suppressed: 7 shows nothing, 8 and 22 show, 23 shows nothing.
        int currentTime = QuietHours.getCurrentHour();

        // 0~7点及23点以后不显示通知
        if (currentTime >= 0 && currentTime <= 7 || currentTime >= 23) {
            return;
        }
        // Both title and text are required; otherwise nothing is posted.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description))
            return;

        Intent intent;
        // open_type 1 with a URL opens that URL through ACTION_VIEW; otherwise the detail intent
        // is used, and no intent means no notification.
        if (openType == 1 && !TextUtils.isEmpty(actionURI)) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(actionURI);
            intent.setData(uri);
        } else {
            intent = buildIntent(context, customContentString, description);
        }
        if (intent == null) {
            return;
        }
        // The fixed request code matches the fixed notification id below; FLAG_UPDATE_CURRENT
        // makes a matching pending intent take the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(context, "url")
                .setContentIntent(pendingIntent)
                .setSmallIcon(cn.dorvebex.guideline.android.R.mipmap.icon)
                .setTicker(description)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(description)
                .build();

        // Set after build, this replaces any defaults the builder set with vibration only.
        notification.defaults = Notification.DEFAULT_VIBRATE;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        // The constant id means each new notification replaces the previous one in the tray.
        notificationManager.notify(R.string.app_name, notification);
    }

    /**
     * Same body as the MiPush report, plus the saved bind ids, which are "" when onBind has not
     * stored them; the JSON is encrypted into "info".
     */
    public HashMap<String, Object> buildParameter(String task_id) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", "guide_android");
            json.put("device_type", "android");
            json.put("user_id", AppApplication.getUserId());
            json.put("bd_app_id", ConfigPreferences.appConfig.getString("bd_appid", ""));
            json.put("bd_channel_id", ConfigPreferences.appConfig.getString("bd_channel_id", ""));
            json.put("bd_user_id", ConfigPreferences.appConfig.getString("bd_user_id", ""));
            json.put("task_id", task_id);
        } catch (JSONException e) {
            LogUtil.logDebug(TAG, e.getMessage());
        }
        String info = ParamEncryptor.encrypt(json.toString());
        params.put("info", info);
        return params;
    }
}
