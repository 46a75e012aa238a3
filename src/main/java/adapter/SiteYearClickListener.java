/*
 * Handles a tap on a row of YearAdapter. It reaches the activity through the adapter's listener,
 * closes the decade popup, and stores the tapped value as the decade. It then sets the small year
 * and reloads volumes. Without a listener, only the analytics call runs.
 */
package adapter;

import android.view.View;

import listener.BigYearClickListener;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhDetialSiteActivity;

/**
 * 功能：RecyclerView 点击事件（手动维护 position）
 */
public class SiteYearClickListener implements View.OnClickListener {
    public final YearAdapter adapter;
    public final int position;

    public SiteYearClickListener(YearAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The listener must be a BigYearClickListener, or the cast throws.
        if (adapter.listener != null) {
            // 获取实际点击的年份
            int selectedYear = adapter.years.get(position);
            YearAdapter.OnYearSelectedListener listener = adapter.listener;
            BigYearClickListener bigYearClickListener=(BigYearClickListener)listener;
            // 触发选中事件

            bigYearClickListener.activity. bigYearPopup.dismiss();
            // The text views are updated next to the fields so the labels match the stored values.
            bigYearClickListener.activity. decade = selectedYear;
            bigYearClickListener.activity. bigYearText.setText(""+bigYearClickListener.activity. decade);

            // The small year ends the decade but never goes past selectedYear. Decade 2010
            // gives 2019, or 2016 if that is the selected year.
            if(bigYearClickListener.activity. decade+9 > bigYearClickListener.activity.selectedYear){
                bigYearClickListener.activity. smallYearText.setText(""+ bigYearClickListener.activity.selectedYear);
                bigYearClickListener.activity. year= bigYearClickListener.activity.selectedYear;
            }else {
                bigYearClickListener.activity. smallYearText.setText(""+(bigYearClickListener.activity. decade+9));
                bigYearClickListener.activity. year= bigYearClickListener.activity. decade+9;
            }
            // Runs after both decade and year are set, so the reload sees the new range.
            bigYearClickListener.activity. loadVolumes();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
