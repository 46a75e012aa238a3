/*
 * Toggles the series selection. Tapping an unselected row selects it, and tapping the selected row
 * clears the selection to -1. The whole adapter is redrawn and the click is tracked.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 功能：RecyclerView 点击事件（手动维护 position）
 */
public class SeriesClickListener implements View.OnClickListener {
    public final SeriesAdapter adapter;
    public final int position;

    public SeriesClickListener(SeriesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // For example, with row 2 selected, tapping row 4 selects 4, and tapping row 2 sets -1.
        if (SeriesAdapter.getSelectedPosition(adapter) != position) {
            SeriesAdapter.setSelectedPosition(adapter, position);
            adapter.notifyDataSetChanged();
        } else {
            SeriesAdapter.setSelectedPosition(adapter, -1);
            adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
