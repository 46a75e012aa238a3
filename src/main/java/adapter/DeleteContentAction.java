/*
 * Click handler that deletes one content entry from a swipe list. It hands the entry to the SDK
 * singleton, removes it from the adapter's backing list and tells the fragment's empty-list
 * handler once nothing is left. It then animates the removal of one row at the holder's position.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.fragment.Zh_MeFragment;

import app.download.DramelorSdkImpl;

public class DeleteContentAction implements View.OnClickListener {

  public final Content content;
  public final SwipeBookAdapter.SwipeBookHolder owner;

  public DeleteContentAction(SwipeBookAdapter.SwipeBookHolder owner, Content content) {
    this.owner = owner;
    this.content = content;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The content is passed to the SDK before it is dropped from the list.
    DramelorSdkImpl.getInstance().allMoveToGuide(content);
    // List.remove(Object) drops the first element equal to this content, and does nothing if the
    // list no longer holds it.
    owner.adapter.items.remove(content);
    // The cast requires the adapter's data listener to be a Zh_MeFragment.EmptyListHandler; any
    // other listener type throws ClassCastException.
    if (owner.adapter.dataListener != null && owner.adapter.items.size() == 0) {
      ((Zh_MeFragment.EmptyListHandler) owner.adapter.dataListener).onListEmpty();
    }
    // The range starts at the holder's position and has a count of one, so only this row animates
    // out and the rows below it shift up.
    owner.adapter.notifyItemRangeRemoved(owner.getPosition(), 1);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
