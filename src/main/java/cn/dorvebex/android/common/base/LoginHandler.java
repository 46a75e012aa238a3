/*
 * Handler that acts on quick-login check results for an activity it holds weakly, and does nothing
 * once that activity has been collected. Message 1002 shows the activity's busy progress. Message
 * 1000 hides it and opens the quick-union login screen for result code 12, passing the returned
 * UserInfo, the device id and the registration source. Message 1001 hides it and opens the
 * login-code screen with the registration source. Other message codes are ignored.
 */
package cn.dorvebex.android.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.login.LoginHelper;
import cn.dorvebex.android.account.activity.UserLoginQuickUnionActivity;
import cn.dorvebex.guideline.model.UserInfo;

import java.lang.ref.WeakReference;

public class LoginHandler extends Handler {
    private final WeakReference<? extends BaseActivity> activityRef;
    private final String kDownloadedAPPPushDeviceId;
    /**
     * Stays null when built with the two-argument constructor and is then passed on as null.
     */
    private String regSource;

    public LoginHandler(WeakReference<? extends BaseActivity> act, String deviceId) {
        activityRef = act;
        kDownloadedAPPPushDeviceId = deviceId;
    }

    public LoginHandler(WeakReference<? extends BaseActivity> baseActivityWeakReference, String deviceId, String regSource) {
        activityRef = baseActivityWeakReference;
        kDownloadedAPPPushDeviceId = deviceId;
        this.regSource = regSource;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activityRef.get() != null) {
            switch (msg.what) {
                case 1000:
                    activityRef.get().dismissBusyProgress();
                    UserInfo userInfo = (UserInfo) msg.obj;
                    Intent intent = new Intent(activityRef.get(), UserLoginQuickUnionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    bundle.putString("deviceId", kDownloadedAPPPushDeviceId);
                    bundle.putString("regSource", regSource);
                    intent.putExtras(bundle);
                    activityRef.get().startActivityForResult(intent, 12);
                    break;
                case 1001:
                    activityRef.get().dismissBusyProgress();
                    LoginHelper.startLoginCodeActivity(activityRef.get(), regSource);
                    break;
                case 1002:
                    activityRef.get().showBusyProgress();
                    break;
            }
        }
    }
}
