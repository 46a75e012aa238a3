/*
 * WebView whose constructor passes the caller's context through wrapContext, which returns a
 * context created with a new, empty Configuration.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Vivo5FixedWebView extends WebView {

    public Vivo5FixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public static Context wrapContext(Context context) {
        return context.createConfigurationContext(new Configuration());
    }
}
