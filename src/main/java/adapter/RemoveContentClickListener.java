/*
 * On tap, passes the bound Content to the SDK's guideMoveToAll and then drops that same object
 * from the adapter's list. If the list becomes empty, it signals the data listener. It then tells
 * RecyclerView that one row was removed.
 */
package adapter;

import android.view.View;

import app.download.DramelorSdkImpl;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.fragment.Zh_MeFragment;

/**
 * 功能：RecyclerView 点击事件（手动维护 position）
 */
public class RemoveContentClickListener implements View.OnClickListener {
    public final SwipeBookAdapter.SwipeBookHolder holder;
    /**
     * Captured when the listener is built. The removal below goes by object equality, not index,
     * so it drops the first equal element in the list.
     */
    public final Content content;

    public RemoveContentClickListener(SwipeBookAdapter.SwipeBookHolder holder, Content content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        DramelorSdkImpl.getInstance().guideMoveToAll(content);
        holder.adapter.items.remove(content);
        // Fires only when a listener is set and the list is now empty. The listener must be a
        // Zh_MeFragment.EmptyListener.
        if (null != holder.adapter.dataListener && holder.adapter.items.size() == 0) {

            ((Zh_MeFragment.EmptyListener) holder.adapter.dataListener).onEmpty();
        }
        // Reports a range of one row, starting at the holder's position.
        holder.adapter.notifyItemRangeRemoved(holder.getPosition(), 1);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
