/*
 * Row click handler for SwipeLikeAdapter; its effect depends on the adapter's selectionMode at the
 * moment of the click. Outside selection mode it opens the site detail screen for its Site; inside
 * selection mode it toggles that row's selection.
 */
package adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.activity.ZhDetialSiteActivity;
import com.dramelor.sdk.entry.Site;

public class SiteItemClickListener implements View.OnClickListener {
    public final SwipeLikeAdapter adapter;
    public final Site site;
    /**
     * Captured when the row is bound and passed to toggleSelection, so it reflects the row's place
     * as of that bind.
     */
    public final int position;

    public SiteItemClickListener(SwipeLikeAdapter adapter, Site site, int position) {

        this.adapter = adapter;
        this.site = site;
        this.position = position;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (!adapter.selectionMode) {
            Intent intent = new Intent(adapter.context, ZhDetialSiteActivity.class);
            intent.putExtra("intent_site", site);
            adapter.context.startActivity(intent);
        } else {
            adapter.toggleSelection(position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
