/*
 * Receives the result of the invite link task started by InviteClickListener. A success string is
 * handed, with that listener's activity and position, to GuidelineDetailActivity's share dialog. A
 * failure message is shown as a short toast.
 */
package cn.dorvebex.guideline.activity;

import app.util4.ToastUtils;
import listener.ResultCallback;

class InviteCallback extends ResultCallback {
    final InviteClickListener clickListener;

    InviteCallback(InviteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onSuccess(String successStr) {
        InviteClickListener clickListener = this.clickListener;
        GuidelineDetailActivity
                .callShowShareDialog(clickListener.activity, successStr, clickListener.position);
    }
}
