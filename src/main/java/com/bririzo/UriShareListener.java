/*
 * Receives ShareSDK callbacks for a URI-based WeChat file share. Cancel and completion are only
 * logged. An error hands the activity, target app and original URI to a UriShareRetryTask, which
 * sends the URI straight to that app.
 */
package com.bririzo;

import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import app.util4.LogUtil;

class UriShareListener implements PlatformActionListener {
    final CloudComPDFActivity activity;
    final ResolveInfo info;
    final Uri uri;

    UriShareListener(CloudComPDFActivity activity, ResolveInfo info, Uri uri) {
        this.activity = activity;
        this.info = info;
        this.uri = uri;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 文件分享 onCancel 文件分享取消 " + action);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 文件分享 onComplete 文件分享完成");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        LogUtil.logInfo("指南云盘v2", "--> CloudComPDFActivity 文件分享 onError 文件分享失败" + throwable.getMessage());
        // runOnUiThread runs the task at once on the UI thread and posts it otherwise, so the
        // fallback always starts from the UI thread.
        this.activity.runOnUiThread(new UriShareRetryTask(this));
    }
}
