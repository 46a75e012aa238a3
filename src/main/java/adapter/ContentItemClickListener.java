/*
 * Opens the tapped article through DramelorSDK.goToZhWebActivity using the adapter's context, then
 * reports the click to Sensors analytics; ContentAdapter creates one for each bound row.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;

public class ContentItemClickListener implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final Content content;

    public ContentItemClickListener(ContentAdapter adapter, Content content) {
        this.adapter = adapter;
        this.content = content;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The adapter's context is read when the tap happens, not when the listener is made.
        DramelorSDK.goToZhWebActivity(adapter.context, content);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
