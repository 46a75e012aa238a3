/*
 * Refreshes a site row's collect button from whether the site is already in the store, as reported
 * by the owning adapter's addSiteListener. A stored site gets a selected button labelled 已加入书架,
 * with bt_site_unselect and blue text. An unstored site gets an unselected button labelled 加入书架,
 * with bt_site_select and white text.
 */
package adapter;

import android.graphics.Color;
import android.view.View;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Site;

public class UpdateSiteButtonTask implements Runnable {

    public final SiteListAdapter.SiteHolder holder;
    public final Site site;
    public final SiteListAdapter owner;

    public UpdateSiteButtonTask(SiteListAdapter owner, Site site, SiteListAdapter.SiteHolder holder) {
        this.owner = owner;
        this.site = site;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (owner.addSiteListener != null) {
            boolean isInStore = owner.addSiteListener.isInSiteStore(site);
            holder.collectButton.setSelected(isInStore);

            if (isInStore) {
                holder.collectButton.setText("已加入书架");
                holder.collectButton.setBackground(owner.context.getResources().getDrawable(R.drawable.bt_site_unselect));
                holder.collectButton.setTextColor(Color.parseColor("#ff32a0ff"));
            } else {
                holder.collectButton.setText("加入书架");
                holder.collectButton.setBackground(owner.context.getResources().getDrawable(R.drawable.bt_site_select));
                holder.collectButton.setTextColor(Color.WHITE);
            }
        } else {
            // With no listener the button is hidden but still takes up its layout space.
            holder.collectButton.setVisibility(View.INVISIBLE);
        }
    }
}
