/*
 * Stacks a title, a description and a button vertically, centered. The button stays hidden until
 * setBt gives it text; ZhRecyclerView uses the package-private showButton to hide or restore it
 * per state.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** What an empty list shows: a title, a description and an optional button. */
public class Zh_RecycleclyView_EmptyView extends LinearLayout {

    private final TextView tv_title;
    private final TextView tv_decription;
    private final TextView bt;

    public Zh_RecycleclyView_EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tv_title = new TextView(context);
        tv_decription = new TextView(context);
        bt = new TextView(context);
        addView(tv_title);
        addView(tv_decription);
        addView(bt);
        // Hidden from the start, so a view that never gets setBt shows no button.
        bt.setVisibility(GONE);
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    public void setTv_decription(String decription) {
        tv_decription.setText(decription);
    }

    /** The button's text and action; an empty text hides it. */
    public void setBt(String text, View.OnClickListener listener) {
        bt.setText(text);
        bt.setOnClickListener(listener);
        // A null or empty text hides the button even though the listener is still attached.
        bt.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    void showButton(boolean show) {
        // Showing needs both the request and a non-empty button text: showButton(true) on a button
        // without text keeps it GONE.
        bt.setVisibility(show && !TextUtils.isEmpty(bt.getText()) ? VISIBLE : GONE);
    }
}
