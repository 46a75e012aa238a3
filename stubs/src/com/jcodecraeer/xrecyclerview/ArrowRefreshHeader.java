// Stand-in for XRecyclerView's pull-to-refresh header: a status line that the list draws in the space its pull opens above the items.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ArrowRefreshHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;

    private final TextView status;
    final int contentHeight;
    private int state = STATE_NORMAL;
    private int visibleHeight;

    public ArrowRefreshHeader(Context context) {
        this(context, null);
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        contentHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, contentHeight));
        setState(STATE_NORMAL);
    }

    int getState() {
        return state;
    }

    void setState(int newState) {
        state = newState;
        status.setText(newState == STATE_REFRESHING ? "正在刷新…"
                : newState == STATE_RELEASE_TO_REFRESH ? "↑ 释放立即刷新" : "↓ 下拉刷新");
    }

    int getVisibleHeight() {
        return visibleHeight;
    }

    private void setVisibleHeight(int height) {
        visibleHeight = Math.max(0, height);
    }

    /** Follows a pull of delta pixels while the list is at its top. */
    void onMove(float delta) {
        if (visibleHeight > 0 || delta > 0) {
            setVisibleHeight(visibleHeight + (int) delta);
            if (state != STATE_REFRESHING) {
                setState(visibleHeight > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /** On release: starts refreshing when pulled far enough; returns whether it did. */
    boolean releaseAction() {
        boolean start = state == STATE_RELEASE_TO_REFRESH;
        if (start) {
            setState(STATE_REFRESHING);
        }
        setVisibleHeight(state == STATE_REFRESHING ? contentHeight : 0);
        return start;
    }

    void startRefreshing() {
        setState(STATE_REFRESHING);
        setVisibleHeight(contentHeight);
    }

    void refreshComplete() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    /** Lays the header out over the given width and its visible height, ready to be drawn by the list. */
    void layoutTo(int width) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(visibleHeight, View.MeasureSpec.EXACTLY));
        layout(0, 0, width, visibleHeight);
    }
}
