package com.quick.core.util.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quick.core.util.common.ConstUtil;
import com.quick.core.util.common.RuntimeUtil;

import app.util4.UrlRouter;

/** Routes a site link of a page: to a native screen where the app has one, else to a web page. */
public class IntentUtil {

    /** The native screen for url (see UrlRouter.resolveIntent), or null for a web page. */
    public static Intent getIntent4Url(Context context, String url, String from) {
        return UrlRouter.resolveIntent(context, url);
    }

    public static String getAppUrl(Context context, String url) {
        return url;
    }

    public static String getAppUrl2(Context context, String url) {
        return url;
    }

    /** Adds app_name and app_version to the query where the url lacks them. */
    public static String addUrlParm(Context context, String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        if (uri.getQueryParameter("app_name") == null) {
            builder.appendQueryParameter("app_name", ConstUtil.getAppName(context));
        }
        if (uri.getQueryParameter("app_version") == null) {
            builder.appendQueryParameter("app_version", RuntimeUtil.getVersionName(context));
        }
        return builder.build().toString();
    }
}
