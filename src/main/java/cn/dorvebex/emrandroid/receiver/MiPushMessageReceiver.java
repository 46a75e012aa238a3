/*
 * Handles MiPush SDK callbacks: pass-through messages, notification clicks and arrivals, command
 * results and registration results. The message callbacks first record the message's topic, alias
 * or account. With a payload, they build an activity intent through PushIntentFactory; with no
 * payload, they bring the app's own launcher activity to the front. Notification arrivals read a
 * task id from the intent_uri extra and report it with ReportTask, using parameters from
 * buildRequestParams. A successful registration saves the registration id in app preferences and
 * sets the push accept time.
 */
package cn.dorvebex.emrandroid.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.emrandroid.common.config.AppConfig;
import cn.dorvebex.emrandroid.common.util.AppPreferences;
import cn.dorvebex.emrandroid.common.util.InfoEncoder;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = MiPushMessageReceiver.class.getName();
    /**
     * Last values reported by the SDK, written by the callbacks below and held only on this
     * receiver instance.
     */
    private String regId;
    private String topic;
    private String alias;
    private String account;
    private String payload;
    private String acceptStart;
    private String acceptEnd;
    private long lastStartTime = -1;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
        // The content is stored in the payload field and read back further down, so it decides
        // which branch starts an activity.
        payload = miPushMessage.getContent();
        // 如设置了topic字段，取出来
        if(!TextUtils.isEmpty(miPushMessage.getTopic())){
            topic = miPushMessage.getTopic();
        }else if(!TextUtils.isEmpty(miPushMessage.getAlias())){
            alias = miPushMessage.getAlias();
        }else if(!TextUtils.isEmpty(miPushMessage.getUserAccount())){
            account = miPushMessage.getUserAccount();
        }
        // 如存在payload数据，开始解析
        if(!TextUtils.isEmpty(payload)){
            try {
                String token = AppPreferences.userPrefs.getString("user_token", "");
                if (!TextUtils.isEmpty(token)) {
                }
            }catch (Exception e){
                Log.e(TAG,String.valueOf(e.getMessage()));
            }
            // 根据payload解析intent
            Intent intent = PushIntentFactory.createIntent(context,payload,null);
            if(intent != null){
                context.startActivity(intent);
            }
        }
        else {
            // With no payload, the app's launcher intent is used. NEW_TASK is required to start an
            // activity from a receiver's non-Activity context, and CLEAR_TOP brings an existing
            // instance of that activity to the top instead of stacking a new one.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if(intent != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + miPushMessage.toString());
        payload = miPushMessage.getContent();
        // 如设置了topic字段，取出来
        if(!TextUtils.isEmpty(miPushMessage.getTopic())){
            topic = miPushMessage.getTopic();
        }else if(!TextUtils.isEmpty(miPushMessage.getAlias())){
            alias = miPushMessage.getAlias();
        }else if(!TextUtils.isEmpty(miPushMessage.getUserAccount())){
            account = miPushMessage.getUserAccount();
        }
        // 如存在payload数据，开始解析
        if(!TextUtils.isEmpty(payload)){
            try {
                String token = AppPreferences.userPrefs.getString("user_token", "");
                if (!TextUtils.isEmpty(token)) {
                }
            }catch (Exception e){
                Log.e(TAG,String.valueOf(e.getMessage()));
            }
            // openMessage is called with type 0 and a null url, so its external-link branch is
            // never taken here. It also opens nothing unless both title and description are
            // non-empty, even when a payload exists.
            openMessage(context,0,null,miPushMessage.getTitle(),miPushMessage.getDescription(),payload);
        }
        else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if(intent != null){
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + miPushMessage.toString());
        // Same field capture as the other message callbacks; this callback starts no activity and
        // only reports delivery.
        payload = miPushMessage.getContent();
        // 如设置了topic字段，取出来
        if(!TextUtils.isEmpty(miPushMessage.getTopic())){
            topic = miPushMessage.getTopic();
        }else if(!TextUtils.isEmpty(miPushMessage.getAlias())){
            alias = miPushMessage.getAlias();
        }else if(!TextUtils.isEmpty(miPushMessage.getUserAccount())){
            account = miPushMessage.getUserAccount();
        }
        // 获取intent_uri参数值
        try {
            // A null extras map, a non-String value or a malformed URI throws here or in parseUri,
            // and every such failure is caught and logged below as a parameter parse error.
            String intentUri = (String)miPushMessage.getExtra().get("intent_uri");
            // Only values in the intent: scheme are parsed. The task id comes from the query of
            // the parsed intent's data URI, so a data URI ending in ?task_id=42 gives taskId "42".
            if(intentUri != null && intentUri.startsWith("intent")){
                Intent intent = Intent.parseUri(intentUri,Intent.URI_INTENT_SCHEME);
                if(intent != null && intent.getData() != null){
                    String taskId = intent.getData().getQueryParameter("task_id");
                    // A report is sent only when a task id is present, unlike the Baidu receiver,
                    // which reports even with an empty id.
                    if(!TextUtils.isEmpty(taskId)){
                        HashMap<String, Object> map = buildRequestParams(taskId);
                        ReportTask task = new ReportTask(map);
                        task.execute();
                        String token = AppPreferences.userPrefs.getString("user_token", "");
                        if (!TextUtils.isEmpty(token)) {
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.v(TAG,"mi 推送到达提醒参数解析错误=> " + miPushMessage.toString());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.v(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Missing arguments become null rather than throwing: an empty list gives null for both,
        // and a one-element list gives null for cmdArg2 only.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // Each branch updates its field only when the result code is 0; failed commands leave
            // the previous value in place.
            if (miPushCommandMessage.getResultCode() == 0) {
                regId = cmdArg1;
                log = "Register push success and regId is:" + regId;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                // The unset commands also store the command's argument, so alias, account or topic
                // then hold the value that was just removed.
                alias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                account = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                account = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                // accept-time carries two arguments, stored as the start and end of the window.
                acceptStart = cmdArg1;
                acceptEnd = cmdArg2;
            }
        } else {
            miPushCommandMessage.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0) {
                regId = cmdArg1;
                // The registration id is written to app preferences under mi_regid; apply() writes
                // asynchronously, so the value is readable in memory at once but may reach disk
                // later.
                SharedPreferences.Editor sp = AppPreferences.appPrefs.edit();
                sp.putString("mi_regid", regId);
                sp.apply();
                // Per the SDK's start hour, start minute, end hour, end minute arguments, pushes
                // are accepted from 11:50 to 23:00. This is set after each successful
                // registration.
                MiPushClient.setAcceptTime(context,11,50,23,0,null);
            }
        } else {
            miPushCommandMessage.getReason();
        }
    }

    /**
     * Builds the report body: a JSON object with app id, device type, stored user id and task id
     * is passed to InfoEncoder and put under the single key info. The user id falls back to "0"
     * when none is stored.
     */
    public HashMap<String, Object> buildRequestParams(String taskId){
        HashMap<String, Object> requestParams = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", AppConfig.APP_ID);
            json.put("deveice_type", "android");
            json.put("user_id", AppPreferences.userPrefs.getString("user_id", "0"));
            json.put("task_id", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.put("info", InfoEncoder.encode(json.toString()));
        return requestParams;
    }

    /**
     * 打开收到的消息
     * */
    private void openMessage(Context context, int type, String url, String title, String description, String params){
        // 如同时存在消息标题和消息内容，进行处理
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
            Intent i;
            // 点击直接打开外部链接
            if (type == 1 && !TextUtils.isEmpty(url)) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
            } else {
                i = PushIntentFactory.createIntent(context,params,title);
            }
            // 启动对应页面
            if (i != null) {
                context.startActivity(i);
            }
        }
    }
}
