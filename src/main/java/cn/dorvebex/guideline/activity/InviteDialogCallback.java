/*
 * Handles the invite link result when the invite starts from the friend help dialog. That dialog
 * is dismissed on both success and failure. On success the share dialog opens for the stored
 * position, and only then is the invite recorded with location "dialog".
 */
package cn.dorvebex.guideline.activity;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsEvents;
import app.util4.ToastUtils;
import listener.ResultCallback;

class InviteDialogCallback extends ResultCallback {
    final GuidelineDetailActivity activity;
    final int position;

    InviteDialogCallback(GuidelineDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showShort(msg);
        GuidelineDetailActivity.getFriendHelpDialog(activity).dismiss();
    }

    @Override
    public void onSuccess(String successStr) {
        GuidelineDetailActivity.callShowShareDialog(activity, successStr, position);
        GuidelineDetailActivity.getFriendHelpDialog(activity).dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put("location", "dialog");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationClick, "G-指南详情-指南上架-邀请点击", params);
    }
}
