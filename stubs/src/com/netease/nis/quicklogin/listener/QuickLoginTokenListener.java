// Stand-in for NetEase Yidun QuickLogin's one-pass token callback (see QuickLogin).
package com.netease.nis.quicklogin.listener;

public interface QuickLoginTokenListener {

    void onGetTokenSuccess(String YDToken, String accessCode);

    void onGetTokenError(String YDToken, int code, String msg);
}
