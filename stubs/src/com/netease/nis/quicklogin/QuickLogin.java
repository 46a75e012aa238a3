// Stand-in for NetEase Yidun QuickLogin (one-click phone login SDK), which is not served here.
// Written from this app's calls only. One-click login is never available: the prefetch and the
// one-pass login report an error, so the app falls back to its own phone/SMS-code login.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {

    static final String UNAVAILABLE = "one-click login is not available";

    private static QuickLogin instance;

    public static synchronized QuickLogin getInstance() {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    public void init(Context context, String businessId) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError("", UNAVAILABLE);
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", -1, UNAVAILABLE);
    }

    public void quitActivity() {
    }
}
