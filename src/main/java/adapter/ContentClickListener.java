/*
 * Click handler that opens the content download screen for the Content bound to a
 * HotContentAdapter row, using that adapter's context, then records the click with Sensors
 * analytics.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhContentDownLoadActivity;
import com.dramelor.sdk.entry.Content;

public class ContentClickListener implements View.OnClickListener {
    public final HotContentAdapter adapter;
    public final Content content;

    public ContentClickListener(HotContentAdapter adapter, Content content) {

        this.adapter = adapter;
        this.content = content;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ZhContentDownLoadActivity.class);
        // The Content is passed under the "intent_content" key, the same key HomeAdapter uses when
        // it opens this activity.
        intent.putExtra("intent_content", content);
        adapter.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
