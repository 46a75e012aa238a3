// Stand-in for XRecyclerView's loading indicator: an indeterminate spinner in the indicator colour.
package com.jcodecraeer.xrecyclerview.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }

    public void setIndicatorColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    /** Picks the animation style; this stand-in draws one spinner for every id. */
    public void setIndicatorId(int indicatorId) {
    }

    public void hide() {
        setVisibility(GONE);
    }
}
