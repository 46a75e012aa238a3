package com.dramelor.sdk.admin;

import com.dramelor.sdk.entry.Site;

/** Set by the host app: its own store of followed sites. */
public interface OnAddSiteListener {
    boolean isInSiteStore(Site site);

    void onAddSite(Site site);

    void onDelectSite(Site site);
}
