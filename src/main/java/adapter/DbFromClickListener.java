/*
 * Handles a tap on a data-source row. It records the tapped source as the adapter's selection,
 * pushes it into the search screen when a listener is set, then refilters and redraws the list.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhSearchGuideCaseJournalActivity;
import com.dramelor.sdk.entry.DbFrom;

import listener.DbFromSelectListener;

public class DbFromClickListener implements View.OnClickListener {
    public final DbFromAdapter adapter;
    public final int position;

    public DbFromClickListener(DbFromAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tapped source is read before refreshFiltered runs, because the rebuild shifts
        // positions. For example, with B, C shown and A selected, tapping position 1 selects C and
        // the list becomes A, B.
        adapter.selectedFrom = adapter.filteredFroms.get(position);
        if (adapter.itemListener != null) {
            DbFrom dbFrom = adapter.filteredFroms.get(position);
            // 切换检索页面的数据来源，关闭弹窗并刷新结果
            DbFromSelectListener listener = (DbFromSelectListener) adapter.itemListener;
            ZhSearchGuideCaseJournalActivity activity = listener.activity;
            activity.dbFrom = dbFrom;
            activity.applyDbFrom();
            activity.popupWindow.dismiss();
            activity.searchFragment.refresh();
        }
        // Must come after the selectedFrom assignment, so that the new choice is hidden and the
        // previous one appears again.
        DbFromAdapter.refreshFiltered(adapter);
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
