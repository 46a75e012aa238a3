/*
 * Handles a tap on a book row. In selection mode the tap only toggles that row's selection in the
 * owning adapter. Otherwise it opens the row's Content in one of two viewer activities, chosen by
 * the content type, and passes the item along as an intent extra. The click is reported to the
 * analytics helper in both cases.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhPdfActivity;
import com.dramelor.sdk.admin.ZhWebActivity;
import com.dramelor.sdk.entry.Content;

import java.io.Serializable;

public class ContentClickListener2 implements View.OnClickListener {
    public final SwipeBookAdapter.SwipeBookHolder holder;
    /**
     * Fixed when the listener is built, so it points at whichever row was bound at that moment.
     */
    public final int position;

    public ContentClickListener2(SwipeBookAdapter.SwipeBookHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (holder.adapter.selectionMode) {
            holder.adapter.toggleSelection(position);
        } else {
            Intent intent = new Intent();
            // Type 2 opens the PDF viewer; every other type value opens the web viewer.
            if (((Content) holder.adapter.items.get(position)).getType() == 2) {
                intent.setClass(holder.adapter.context, ZhPdfActivity.class);
            } else {
                intent.setClass(holder.adapter.context, ZhWebActivity.class);
            }
            // The cast succeeds only if the item is Serializable. The viewer reads it back under
            // the key "intent_content".
            intent.putExtra("intent_content", (Serializable) holder.adapter.items.get(position));
            holder.adapter.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
