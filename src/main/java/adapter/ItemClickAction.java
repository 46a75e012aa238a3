/*
 * Click handler for a site row that toggles whether the site is collected. If the holder's collect
 * button is selected, it asks the adapter's site listener to delete the site; otherwise it asks
 * the listener to add it. It then refreshes that one row so the button can be rebound.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Site;

public class ItemClickAction implements View.OnClickListener {

  public final Site site;
  public final int position;
  public final SiteListAdapter adapter;
  public final SiteListAdapter.SiteHolder holder;

  public ItemClickAction(SiteListAdapter adapter, SiteListAdapter.SiteHolder holder, Site site, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.site = site;
    this.position = position;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The button's selected state is read before the row is rebound, so it reflects the state the
    // user saw.
    if (holder.collectButton.isSelected()) {
      adapter.addSiteListener.onDelectSite(site);
    } else {
      adapter.addSiteListener.onAddSite(site);
    }
    // position is fixed at construction, so it must still be this row's index when the click
    // arrives.
    adapter.notifyItemChanged(position);
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
