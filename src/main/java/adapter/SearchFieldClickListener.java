/*
 * Forwards a tap on a search-field row to the adapter's itemListener, passing the row position and
 * the field at that position, looked up at click time.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SearchFieldClickListener implements View.OnClickListener {
    public final SearchFieldAdapter2 adapter;
    public final int position;

    public SearchFieldClickListener(SearchFieldAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onClick(position, adapter.searchFields.get(position));
        }
        // Runs whether or not a listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
