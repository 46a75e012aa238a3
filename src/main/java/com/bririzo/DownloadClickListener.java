/*
 * Confirms a coupon-spending download: on click it starts the coupon download for the callback's
 * activity and type, dismisses the coupon dialog that CouponCountCallback stored on the activity,
 * then reports the click to the analytics tracker.
 */
package com.bririzo;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadClickListener implements View.OnClickListener {
    final CouponCountCallback callback;

    DownloadClickListener(CouponCountCallback callback) {
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        CouponCountCallback callback = this.callback;
        DorvebexComPDFActivity.downloadWithCouponFor(callback.activity, callback.type);
        DorvebexComPDFActivity.getCouponCountDialog(this.callback.activity).dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
