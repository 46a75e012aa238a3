package com.dramelor.sdk.admin;

import android.content.Context;

/** Set by the host app: shares an article or a site link. */
public interface OnShareListener {
    void onShareContent(String title, String url, Context context);

    void onShareSite(String title, String url, Context context);
}
