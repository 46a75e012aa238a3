/*
 * Opens an article through DramelorSDK.goToZhWebActivity with the context of a ContentAdapter2,
 * then reports the click to Sensors analytics.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;

public class ContentLinkClickListener implements View.OnClickListener {
    public final ContentAdapter2 adapter;
    public final Content content;

    public ContentLinkClickListener(ContentAdapter2 adapter, Content content) {
        this.adapter = adapter;
        this.content = content;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The adapter's context field is read at tap time, so reassigning it after binding changes
        // which context starts the screen.
        DramelorSDK.goToZhWebActivity(adapter.context, content);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
