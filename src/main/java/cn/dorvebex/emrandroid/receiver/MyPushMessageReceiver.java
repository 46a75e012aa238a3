/*
 * Handles callbacks from the Baidu push service. A successful bind stores the app, channel and
 * user ids in app preferences, and a successful unbind removes them. Pass-through messages are
 * parsed as JSON: each one first reports its task id through ReportTask, using parameters from
 * buildRequestParams that include those stored ids. The message is then shown either as a local
 * notification or as an in-app message activity, depending on message_type. Notifications are held
 * back during night hours. Their tap target is either an external URL or an in-app intent built
 * from custom_content by buildIntent.
 */
package cn.dorvebex.emrandroid.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.emrandroid.R;
import cn.dorvebex.emrandroid.common.config.AppConfig;
import cn.dorvebex.emrandroid.common.util.AppPreferences;
import cn.dorvebex.emrandroid.common.util.AppStateUtil;
import cn.dorvebex.emrandroid.common.util.DndUtil;
import cn.dorvebex.emrandroid.common.util.InfoEncoder;
import cn.dorvebex.emrandroid.mr.activity.MessageDetailActivity;
import cn.dorvebex.emrandroid.mr.model.MessageEntity;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {
    /**
     * TAG to Log
     */
    public static final String TAG = MyPushMessageReceiver.class
            .getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, "responseString = " + responseString);
        // Only errorCode 0 saves the ids; buildRequestParams later reads them and falls back to
        // empty strings when the bind never succeeded.
        if (errorCode == 0) {
            // 成功绑定
            SharedPreferences.Editor sp = AppPreferences.appPrefs.edit();
            sp.putString("bd_appid", appid);
            sp.putString("bd_channel_id", channelId);
            sp.putString("bd_user_id", userId);
            // The bind time is stored alongside the ids and is not removed by onUnbind, which
            // deletes only the three ids.
            sp.putLong("bd_push_last_start_work_time",System.currentTimeMillis());
            sp.apply();
        }

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);
        // After a successful unbind, reports carry empty bd_app_id, bd_channel_id and bd_user_id,
        // because buildRequestParams defaults missing ids to "".
        if (errorCode == 0) {
            SharedPreferences.Editor sp = AppPreferences.appPrefs.edit();
            sp.remove("bd_appid");
            sp.remove("bd_channel_id");
            sp.remove("bd_user_id");
            sp.apply();
        }
    }

    /**
     * The tag callbacks only log their results; no state changes.
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=" + message;
        messageString += " customContentString=" + customContentString;
        Log.d(TAG, messageString);
        // These defaults hold when the message is empty or a key is missing: message type 1 means
        // a notification, and open type 0 means opening the app instead of a link.
        int messageType = 1;
        int openType = 0;
        String url = null;
        String title = null;
        String description = null;
        String customContent = null;
        // An empty message skips all handling: no report, no notification and no activity.
        if (!TextUtils.isEmpty(message)) {
            try {
                // 解析message，确认是否有下列字段，有则作相应处理
                JSONObject json = new JSONObject(message);
                // 消息类型
                messageType = json.optInt("message_type", 1);
                // 打开来源，0：打开应用本身，1：打开外部链接
                openType = json.optInt("open_type", 0);
                // 外部链接
                url = json.optString("url");
                // 消息标题
                title = json.optString("title");
                // 消息内容
                description = json.optString("content");
                // 应用内容（标准格式为 ：{&quot;type&quot;:&quot;消息类型&quot;,&quot;id&quot;:消息ID}）
                customContent = json.optString("custom_content");
                // custom_content must itself be JSON. When it is missing, optString returns "",
                // and an empty object is used instead.
                JSONObject customContentJson = TextUtils.isEmpty(customContent)
                        ? new JSONObject() : new JSONObject(customContent);
                // When custom_content is absent, the empty object gives an empty task_id. If
                // custom_content is not valid JSON, the JSONException jumps to the catch below, so
                // no report is sent and nothing is shown.
                String tk = customContentJson.optString("task_id");
                HashMap<String, Object> map = buildRequestParams(tk);
                ReportTask task = new ReportTask(map);
                // The report is sent before the message type is checked, so every parsed message
                // is reported, even one whose type is neither 1 nor 2 and one with an empty
                // task_id.
                task.execute();
                String token = AppPreferences.userPrefs.getString("user_token", "");
                if (!TextUtils.isEmpty(token)) {
                }

                // Type 1 posts a notification, type 2 opens the message activity at once, and any
                // other type shows nothing.
                switch (messageType){
                    // 在通知栏显示通知
                    case 1:
                        showNotification(context,openType,url,title,description,customContent);
                        break;
                    // 在应用内弹窗显示
                    case 2:
                        // 启动新消息弹出页面
                        startMessageActivity(context,title, description, customContent);
                        break;
                    // 其他情况
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知到达 title=" + title + " description="
                + description + " customContent=" + customContent;
        Log.d(TAG, notifyString);

        // The callback only logs and records the arrival; it builds no notification of its own.
        int N = 1;
        NotificationStats.recordArrival(context,N);
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知点击 title=" + title + " description="
                + description + " customContent=" + customContent;
        Log.d(TAG, notifyString);
        NotificationStats.recordClick(context);

    }

    /**
     * Turns custom_content JSON into an in-app intent. The type selects which extras are added,
     * and for the guideline and message types also the target activity. It returns null for empty
     * or invalid JSON.
     */
    private Intent buildIntent(Context context,String customContent,String title) {
        if (TextUtils.isEmpty(customContent)) {
            return null;
        }
        try {
            Intent intent = null;
            JSONObject json = new JSONObject(customContent);
            // optString returns "" for a missing type, never null, so the string switch below
            // cannot throw and falls to the default branch. A missing id becomes 0.
            String type = json.optString("type");
            long id = json.optLong("id", 0L);
            boolean is_app_running = AppStateUtil.isAppRunning(context);
            Log.d(TAG,"is_app_running = " + is_app_running);

            String tk = json.optString("task_id");

            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // Every intent carries task_id, type and from=push; group_topic adds neither these nor
            // any other extras, because its branch skips putExtras.
            bundle.putString("task_id",tk);
            bundle.putString("type",type);
            bundle.putString("from","push");
            switch (type) {
                case "news_research":
                case "info":
                case "case_classical":
                    bundle.putLong("content_id",id);
                    intent.putExtras(bundle);
                    break;
                case "case_imageology":
                    bundle.putLong("content_id", id);
                    intent.putExtras(bundle);
                    break;
                case "emr_msg":

                    // MessageDetailActivity is set as the target only while the app is running.
                    // The message id is always attached as a MessageEntity under data.
                    if(is_app_running){
                        intent.setClass(context, MessageDetailActivity.class);
                    }
                    MessageEntity entity = new MessageEntity();
                    entity.id = id;
                    bundle.putSerializable("data", entity);
                    intent.putExtras(bundle);
                    break;
                case "guide_guide":
                    intent.setClass(context, GuidelineDetailActivity.class);
                    // guide_guide opens a whole guideline with sub id 0. The two subguide types
                    // pass the id as the sub id and set sub_type to 2 or 3.
                    bundle.putLong("guideline_id",id);
                    bundle.putLong("guideline_sub_id", 0L);
                    intent.putExtras(bundle);
                    break;
                case "guide_subguide":
                    intent.setClass(context, GuidelineDetailActivity.class);
                    bundle.putLong("guideline_sub_id", id);
                    bundle.putInt("sub_type", 2);
                    intent.putExtras(bundle);
                    break;
                case "guide_subguide_trans":
                    intent.setClass(context, GuidelineDetailActivity.class);
                    bundle.putLong("guideline_sub_id", id);
                    bundle.putInt("sub_type", 3);
                    intent.putExtras(bundle);
                    break;
                case "group_topic":
                    break;
                // 其他情况
                default:
                    intent.putExtras(bundle);
                    break;
            }
            return intent;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, int openType,
                                  String url, String title, String description, String customContent) {

        // 夜间勿扰(0:00am - 7:00am 下班时间 23点过)
        int h = DndUtil.getCurrentHour();
        // Notifications are shown only when the hour is 8 through 22. For example, h = 7
        // (7:00–7:59) and h = 23 are skipped, while h = 8 and h = 22 are shown.
        if (!((h >= 0 && h <= 7) || (h >= 23))) {
            // 如同时存在消息标题和消息内容，进行处理
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
                Intent intent;
                // 点击直接打开外部链接
                if (openType == 1 && !TextUtils.isEmpty(url)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                } else {
                    // 点击打开内部组件
                    intent = buildIntent(context, customContent, title);
                }
                // 打开notification
                if (intent != null) {
                    // The same fixed request code is used every time. With FLAG_UPDATE_CURRENT, a
                    // new message rewrites the extras of the existing PendingIntent instead of
                    // creating a separate one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new Notification.Builder(context)
                            .setAutoCancel(true)// 消息被点击过一次后不再能够启动
                            .setContentTitle(title)// 标题
                            .setContentText(description)// 内容
                            .setContentIntent(pendingIntent)// 点击通知时触发
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(-1)// 三色灯，呼吸灯，震动，声音，一大串定义好的常量
                            .getNotification();
                    // 通过通知管理器来发起通知。
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id is fixed, so each new push replaces the one already
                    // shown instead of adding another.
                    manager.notify(R.string.app_name,  notification);
                }
            }
        }

    }

    private void startMessageActivity(Context context,
                                  String title, String description, String customContent) {
        // Opens the in-app message popup with title, content and from=push as extras. NEW_TASK is
        // needed because the receiver's context is not an Activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", description);
        bundle.putString("from","push");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the report body in the same way as the MiPush receiver, adding the stored bind ids. A
     * missing user id becomes "0", and missing bind ids become "". The JSON text is passed to
     * InfoEncoder and stored under the single key info.
     */
    public HashMap<String, Object> buildRequestParams(String taskId){
        HashMap<String, Object> requestParams = new HashMap<>();

        JSONObject json = new JSONObject();
        try {
            json.put("app_id", AppConfig.APP_ID);
            json.put("deveice_type", "android");
            json.put("user_id", AppPreferences.userPrefs.getString("user_id", "0"));
            json.put("bd_app_id", AppPreferences.appPrefs.getString("bd_appid", ""));
            json.put("bd_channel_id", AppPreferences.appPrefs.getString("bd_channel_id", ""));
            json.put("bd_user_id", AppPreferences.appPrefs.getString("bd_user_id", ""));
            json.put("task_id", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("info", InfoEncoder.encode(json.toString()));
        return requestParams;
    }

}
