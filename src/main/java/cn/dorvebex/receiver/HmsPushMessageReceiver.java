/*
 * Receives new HMS push tokens. A non-empty token is saved under "hw_token" in app config, and a
 * push-info upload is started when the current user id is not 0.
 */
package cn.dorvebex.receiver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.guideline.AppApplication;

import com.huawei.hms.push.HmsMessageService;

import app.task2.PushInfoUploadTask;

import app.common.prefs.ConfigPreferences;

import app.util4.LogUtil;

/**
 * 自定义华为推送接收器，接收华为推送通道sdk的回调处理
 */
public class HmsPushMessageReceiver extends HmsMessageService {

    private static final String TAG = HmsPushMessageReceiver.class.getSimpleName();

    private void sendTokenToServer(String token) {
        LogUtil.logDebug(TAG, "sending token to server. token:" + token);
        // 保存token
        SharedPreferences.Editor editor = ConfigPreferences.appConfig.edit();
        editor.putString("hw_token", token);
        // commit writes synchronously, so the token is persisted before the upload task is
        // started.
        editor.commit();
        // The upload is skipped when the user id parses to 0.
        if (Long.parseLong(AppApplication.getUserId()) != 0) {
            new PushInfoUploadTask().execute();
        }
    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        LogUtil.logDebug(TAG, token);
        // Empty or null tokens are ignored, so a stored token is never overwritten with an empty
        // one.
        if (!TextUtils.isEmpty(token)) {
            sendTokenToServer(token);
        }
    }

}
