/*
 * Handles a tap on the bottom invite button. It builds a GuidelineLinkTask from the current
 * guideline's id and sub type, stores the task on the activity and runs it, with InviteCallback
 * receiving the result. The click is recorded with location "bottom" as soon as it happens,
 * whatever the task's outcome.
 */
package cn.dorvebex.guideline.activity;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import async.GuidelineLinkTask;

import app.analytics.AnalyticsEvents;

import java.util.HashMap;
import java.util.Map;

class InviteClickListener implements View.OnClickListener{
    final GuidelineDetailActivity activity;
    final int position;

    InviteClickListener(GuidelineDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The task is stored on the activity before it runs, then read back from there to execute
        // it.
        GuidelineDetailActivity.setLinkTask(activity, new GuidelineLinkTask(
                GuidelineDetailActivity.getGuideline(activity).guideline_id,
                GuidelineDetailActivity.getGuideline(activity).sub_type,
                new InviteCallback(this)
        ));
        GuidelineDetailActivity.getLinkTask(activity).execute();
        Map<String, Object> params = new HashMap<>();
        params.put("location", "bottom");
        AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideDetailShelfInvitationClick, "G-指南详情-指南上架-邀请点击", params);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
