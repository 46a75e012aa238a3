/*
 * Handles the delete button on a swipeable saved-content card. It deletes the Content through
 * DramelorSdkImpl and drops it from the owning SwipeBookAdapter's items. It tells the adapter's
 * data listener when the list becomes empty, then removes the row from the view.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.fragment.Zh_MeFragment;

import app.download.DramelorSdkImpl;

/**
 * 删除期刊卡片
 */
public class DeleteClickListener implements View.OnClickListener {
    public final SwipeBookAdapter.SwipeBookHolder holder;
    public final Content content;

    public DeleteClickListener(SwipeBookAdapter.SwipeBookHolder holder, Content content) {

        this.holder = holder;
        this.content = content;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        DramelorSdkImpl.getInstance().delectContent(content);
        holder.adapter.items.remove(content);
        // The empty callback fires only after the last item is gone and only if a listener is set;
        // the listener must be a Zh_MeFragment.EmptyListener or the cast throws.
        if (holder.adapter.dataListener != null && holder.adapter.items.size() == 0) {
            ((Zh_MeFragment.EmptyListener) holder.adapter.dataListener).onEmpty();
        }
        // The position is read from the holder at click time rather than captured at bind, so the
        // removal targets the row where it currently sits.
        holder.adapter.notifyItemRangeRemoved(holder.getPosition(), 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
