/*
 * Toggles the sort order on tap: tapping the selected row clears the choice, and tapping any other
 * row selects it. Nothing changes unless the adapter has an itemListener, and the choice is
 * persisted only when the adapter's criteria ask to remember it.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.SearchFiled;

import app.core.PrefsStore;

public class SearchOrderClickListener implements View.OnClickListener {
    public final SearchOrderAdapter adapter;
    public final int position;
    public final SearchFiled searchField;

    public SearchOrderClickListener(SearchOrderAdapter adapter, int position, SearchFiled searchField) {
        this.adapter = adapter;
        this.position = position;
        this.searchField = searchField;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            // 再次点击已选中的排序项时取消选中
            if (position == SearchOrderAdapter.getSelectedPosition(adapter)) {
                if (adapter.rememberCriteria != null && adapter.rememberCriteria.isRememberLastSearchCriteriaOrder()) {
                    // Written only when remembering the last order is enabled.
                    PrefsStore.instance.putString("search_order", "");
                }
                adapter.itemListener.onClick(position, null);
                SearchOrderAdapter.setSelectedPosition(adapter, -1);
            } else {
                if (adapter.rememberCriteria != null && adapter.rememberCriteria.isRememberLastSearchCriteriaOrder()) {
                    PrefsStore.instance.putString("search_order", searchField.getFiledcode());
                }
                adapter.itemListener.onClick(position, adapter.searchFields.get(position));
                SearchOrderAdapter.setSelectedPosition(adapter, position);
            }
            // Rebinds every row so the old and new selections change color together.
            adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
