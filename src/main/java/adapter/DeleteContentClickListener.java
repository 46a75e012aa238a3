/*
 * Removes the tapped row from the owning adapter's list. If that leaves the list empty, it tells
 * the adapter's data listener. It then notifies RecyclerView of the removal.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.fragment.Zh_MeFragment;

/**
 * 功能：RecyclerView 点击事件（手动维护 position）
 */
public class DeleteContentClickListener implements View.OnClickListener {
    public final SwipeBookAdapter.SwipeBookHolder holder;

    public DeleteContentClickListener(SwipeBookAdapter.SwipeBookHolder holder) {
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The holder's adapter position is read when the click happens, not when the row is bound.
        holder.adapter.items.remove(holder.getAdapterPosition());
        // The empty callback fires only when a listener is set and the list has just reached zero.
        // The listener must be a Zh_MeFragment.EmptyListener, or the cast throws.
        if (null != holder.adapter.dataListener && holder.adapter.items.size() == 0) {

            ((Zh_MeFragment.EmptyListener) holder.adapter.dataListener).onEmpty();
        }

        holder.adapter.notifyItemRemoved(holder.getAdapterPosition());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
