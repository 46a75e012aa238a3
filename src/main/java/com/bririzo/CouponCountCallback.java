/*
 * Handles the result of a coupon-count request made for a DorvebexComPDFActivity, choosing between
 * spending a download coupon and opening the payment screen. Both outcomes first dismiss the
 * activity's busy progress. With a positive count it builds a confirmation dialog, stores it on
 * the activity and shows it; the dialog's confirm listener later reads this callback's activity
 * and type. Otherwise, and on any error, it routes to payment with a source label chosen from the
 * activity's origin.
 */
package com.bririzo;

import app.network.gson.ApiObserver;

import app.util2.DialogHelper;

import cn.dorvebex.guideline.model.CouponCount;

class CouponCountCallback extends ApiObserver<CouponCount> {
    final DorvebexComPDFActivity activity;
    /**
     * Passed unchanged to the coupon download once the user confirms in the dialog.
     */
    final int type;

    CouponCountCallback(DorvebexComPDFActivity dorvebexComPDFActivity, int i) {
        this.activity = dorvebexComPDFActivity;
        this.type = i;
    }

    @Override
    public void onError(Throwable th) {
        this.activity.dismissBusyProgress();
        super.onError(th);
        if ("guide_qa".equals(DorvebexComPDFActivity.getFrom(this.activity))) {
            DorvebexComPDFActivity dorvebexComPDFActivity = this.activity;
            // Only this error branch forwards the guide's mId and mSubType; the guide_ai error
            // branch and every payment call on the success path pass 0 for both.
            DorvebexComPDFActivity.toPayFrom(dorvebexComPDFActivity, dorvebexComPDFActivity.mId, dorvebexComPDFActivity.mSubType, "", "获取PDF", "问答-指南详情-PDF详情页");
        } else if ("guide_ai".equals(DorvebexComPDFActivity.getFrom(this.activity))) {
            DorvebexComPDFActivity.toPayFrom(this.activity, 0, 0, "", "获取PDF", "MedSeeker-指南详情-PDF详情页");
        } else {
            DorvebexComPDFActivity dorvebexComPDFActivity2 = this.activity;
            DorvebexComPDFActivity.toPayFrom(dorvebexComPDFActivity2, dorvebexComPDFActivity2.mId, dorvebexComPDFActivity2.mSubType, "", "获取PDF", "PDF详情页");
        }
    }

    @Override
    public void onSuccess(CouponCount count) {
        this.activity.dismissBusyProgress();
        if (count.getCount() > 0) {
            DownloadClickListener listener = new DownloadClickListener(this);
            DorvebexComPDFActivity dorvebexComPDFActivity = this.activity;
            // The dialog is saved on the activity before show() so DownloadClickListener can
            // dismiss it after the user confirms.
            DorvebexComPDFActivity.setCouponCountDialog(dorvebexComPDFActivity, DialogHelper.createNoticeDialog(DorvebexComPDFActivity.getContext(dorvebexComPDFActivity), "提示", "下载本篇指南需要消耗<font color = '#36BBCB'> 1 </font>张下载券，您目前拥有<font color = '#36BBCB'> " + count.getCount() + "   </font>张下载券，确定消耗并下载指南吗？", "取消", "确定", listener, null));
            DorvebexComPDFActivity.getCouponCountDialog(this.activity).show();
        } else if ("guide_qa".equals(DorvebexComPDFActivity.getFrom(this.activity))) {
            DorvebexComPDFActivity.toPayFrom(this.activity, 0, 0, "", "获取PDF", "问答-指南详情-PDF详情页");
        } else if ("guide_ai".equals(DorvebexComPDFActivity.getFrom(this.activity))) {
            DorvebexComPDFActivity.toPayFrom(this.activity, 0, 0, "", "获取PDF", "MedSeeker-指南详情-PDF详情页");
        } else {
            DorvebexComPDFActivity.toPayFrom(this.activity, 0, 0, "", "获取PDF", "PDF详情页");
        }
    }
}
