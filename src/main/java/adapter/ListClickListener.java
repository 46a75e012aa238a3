/*
 * Forwards a tap on a search field row to the SearchFieldAdapter's listener, passing the row
 * position and its bean, then reports the click to Sensors analytics.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ListClickListener implements View.OnClickListener {
    public final SearchFieldAdapter adapter;
    public final int position;

    public ListClickListener(SearchFieldAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // 点击
        SearchFieldAdapter.SearchFieldClickListener clickListener = adapter.listener;
        // With no listener assigned the tap is only tracked; the bean is read at tap time, at the
        // position captured when the row was bound.
        if (clickListener != null) {
            clickListener.onClick(position, adapter.items.get(position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
