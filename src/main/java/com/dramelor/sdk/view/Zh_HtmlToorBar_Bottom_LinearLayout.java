/*
 * Rebuilds the bar each time a view list is supplied: it clears the old buttons, wraps each new
 * view in a centered cell and gives every cell an equal share of the width.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/** The reader's bottom tool bar: the buttons the reader hands it, spread evenly. */
public class Zh_HtmlToorBar_Bottom_LinearLayout extends LinearLayout {

    public interface GetViewList {
        List<View> getListView();
    }

    public Zh_HtmlToorBar_Bottom_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setGetViewList(GetViewList getViewList) {
        // The new list replaces any earlier buttons rather than adding to them.
        removeAllViews();
        for (View view : getViewList.getListView()) {
            // A view can have only one parent, and addView throws if it still has one, so it is
            // detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setGravity(android.view.Gravity.CENTER);
            cell.addView(view);
            // Width 0 with weight 1 splits the bar evenly: four buttons get a quarter each.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
