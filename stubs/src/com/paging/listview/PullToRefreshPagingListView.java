// Stand-in for PullToRefreshPagingListView under its other package name (same as com.listview.PullToRefreshPagingListView).
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshPagingListView extends com.listview.PullToRefreshPagingListView {
    public PullToRefreshPagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
