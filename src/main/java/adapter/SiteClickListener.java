/*
 * Click handler for a SiteListAdapter row. It opens the site detail screen for its Site using the
 * adapter's context, then records the click with Sensors analytics.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhDetialSiteActivity;
import com.dramelor.sdk.entry.Site;

public class SiteClickListener implements View.OnClickListener {
    public final SiteListAdapter adapter;
    public final Site site;

    public SiteClickListener(SiteListAdapter adapter, Site site) {
        this.adapter = adapter;
        this.site = site;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ZhDetialSiteActivity.class);
        // "intent_site" is also the key SiteItemClickListener uses when it opens the same screen.
        intent.putExtra("intent_site", site);
        adapter.context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
