/*
 * A dialog that renders an HTML string in a padded, scrollable TextView at a size the caller
 * picks, and closes on a touch outside it.
 */
package com.dramelor.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

/** Shows a reference of an article (HTML) in a dialog. */
public class ZhRefrechDialog extends Dialog {

    private final TextView tv_view;

    public ZhRefrechDialog(Context context) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        tv_view = new TextView(context);
        // 16dp in pixels, truncated; at density 2.0 this is 32px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv_view.setPadding(padding, padding, padding, padding);
        scroll.addView(tv_view);
        setContentView(scroll);
        setCanceledOnTouchOutside(true);
    }

    /** The reference's HTML, at textSize sp. */
    public void setTv_view(String html, int textSize) {
        tv_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A null html shows an empty dialog instead of failing in Html.fromHtml.
        tv_view.setText(Html.fromHtml(html == null ? "" : html));
    }
}
