// Stand-in for PagingListView under its other package name (same as com.listview.PagingListView).
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;

public class PagingListView extends com.listview.PagingListView {
    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
