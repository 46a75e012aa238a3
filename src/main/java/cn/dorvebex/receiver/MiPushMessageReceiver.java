/*
 * Handles MiPush SDK callbacks. A successful register result from either onCommandResult or
 * onReceiveRegisterResult saves the regId under "mi_regid". Only onReceiveRegisterResult then
 * starts the push-info upload. When a notification arrives, the task_id in its content goes into
 * an encrypted report sent by PushReportTask. A click opens the detail screen built by PushUtil,
 * or LoadingActivity when none can be built. The m-prefixed fields keep the last values seen by
 * this receiver instance; of these, only the regId is also written to preferences.
 */
package cn.dorvebex.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.activity.LoadingActivity;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import util.ParamEncryptor;

import app.task2.PushInfoUploadTask;

import app.common.prefs.ConfigPreferences;
import app.common.prefs.PushUtil;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushReportTask;

/**
 * 自定义小米推送接收器，接收小米推送通道sdk的回调处理
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = MiPushMessageReceiver.class.getSimpleName();
    /**
     * Set from command results and message callbacks of this instance; only this one is also saved
     * to preferences.
     */
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    /**
     * Builds the report body: a JSON object with a fixed app id, device type, current user id and
     * the task id, serialized, encrypted and stored as the single "info" entry. If a put fails,
     * the error is logged and the partly filled object is still encrypted.
     */
    public HashMap<String, Object> getParameter(String task_id) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", "guide_android");
            json.put("device_type", "android");
            json.put("user_id", AppApplication.getUserId());
            json.put("task_id", task_id);
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
        String info = ParamEncryptor.encrypt(json.toString());
        params.put("info", info);
        return params;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Null when the argument list is absent or too short; for example, accept-time carries the
        // start in the first argument and the end in the second.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        // Each branch treats result code 0 as success and records the first argument in the
        // matching field.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Here the regId is only saved. Unlike onReceiveRegisterResult, no push info
                // upload is started.
                mRegId = cmdArg1;
                log = "Register push success and regId is:" + mRegId;
                // 保存regid
                SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
                editor.putString("mi_regid", mRegId);
                editor.commit();
            } else {
                log = "Register push fail.";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "Set alias success.";
            } else {
                log = "Set alias fail.";
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                log = "Unset alias success.";
            } else {
                log = "Unset alias fail for " + message.getReason();
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "Set account success.";
            } else {
                log = "Set account fail for " + message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                log = "Unset account success.";
            } else {
                log = "Unset account fail for " +  message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "Subscribe topic success.";
            } else {
                log = "Subscribe topic fail for " + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                log = "UnSubscribe topic success.";
            } else {
                log = "UnSubscribe topic fail for " + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = "Set accept time success.";
            } else {
                log = "Unset accept time fail for "  + message.getReason();
            }
        } else {
            // Any command not listed above only logs the SDK's reason text.
            log = message.getReason();
        }
        Log.d(TAG, "onCommandResult: " + log);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        Log.d(TAG, "onNotificationMessageArrived: " + message.getContent());
        // The topic takes precedence; the alias is recorded only when the message has no topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String content = message.getContent();
        // A null content sends no report. Content that is not JSON or has no task_id throws inside
        // the try, so it is only logged and no report is sent.
        if (content != null) {
            try {
                JSONObject json = new JSONObject(content);
                String task_id = json.getString("task_id");
                HashMap<String, Object> params = getParameter(task_id);
                new PushReportTask(params).execute();
            } catch (Exception e) {
                Log.e(TAG, "获取小米task_id参数错误");
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        Log.d(TAG, "onNotificationMessageClicked: " + message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        String content = message.getContent();
        // Null content skips PushUtil; a null from either path leads to the fallback below.
        Intent detail = content != null ? PushUtil.getDetailIntent(context, content) : null;
        if (detail != null) {
            context.startActivity(detail);
        } else { // 没有消息内容或无法跳转时，默认直接启动 APP 主页
            Intent intent = new Intent();
            // NEW_TASK is required because a receiver context is not an Activity; CLEAR_TOP
            // removes activities above an existing LoadingActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, LoadingActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        Log.d(TAG, "onReceivePassThroughMessage: " + message.getContent());
        // Pass-through messages only record topic or alias; no report or UI follows.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only the regId argument is needed here.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // 保存regid
                SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
                editor.putString("mi_regid", mRegId);
                editor.commit();
                // The push info upload runs only for a non-zero user id, after the regId is committed,
                // matching the Huawei path.
                if (Long.parseLong(AppApplication.getUserId()) != 0) {
                    new PushInfoUploadTask().execute();
                }
                log = "Register push success.";
            } else {
                log = "Register push fail.";
            }
        } else {
            log = message.getReason();
        }
        Log.d(TAG, "onReceiveRegisterResult: " + log);
    }
}
