/*
 * Handles a tap on a row of MonthYearAdapter. It casts the adapter's listener to
 * SmallYearClickListener to reach its activity. It then closes the year popup, sets the activity's
 * year field and label to the tapped year, and reloads volumes. Without a listener, only the
 * analytics call runs.
 */
package adapter;

import android.view.View;

import listener.SmallYearClickListener;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 功能：RecyclerView 点击事件（手动维护 position）
 */
public class YearSelectClickListener implements View.OnClickListener {
    public final MonthYearAdapter adapter;
    public final int position;

    public YearSelectClickListener(MonthYearAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.listener != null) {
            // 获取实际点击的年份
            int selectedYear = adapter.years.get(position);
            // The listener must be a SmallYearClickListener, or the cast throws.
            MonthYearAdapter.OnMonthYearSelectedListener listener = adapter.listener;
            SmallYearClickListener smallYearClickListener = (SmallYearClickListener) listener;
            // 触发选中事件

            smallYearClickListener.activity.smallYearPopup.dismiss();
            smallYearClickListener.activity.year = selectedYear;
            smallYearClickListener.activity.smallYearText.setText("" + smallYearClickListener.activity.year);

            // Runs after year is set, so the reload uses the newly chosen year.
            smallYearClickListener.activity.loadVolumes();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
