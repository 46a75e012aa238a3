/*
 * Toggles the selection of a SelectableAdapter row at the position it had when bound, then reports
 * the click to Sensors analytics.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SelectClickListener implements View.OnClickListener {
    public final SelectableAdapter adapter;
    public final int position;

    public SelectClickListener(SelectableAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        adapter.toggleSelection(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
