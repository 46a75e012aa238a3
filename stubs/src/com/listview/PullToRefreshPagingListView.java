// Stand-in for PullToRefreshPagingListView: the app's pull-to-refresh list that also pages (asks its Pagingable for the next page at the end).
package com.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import java.util.List;

import cn.dorvebex.android.view.PullToRefreshListView;

public class PullToRefreshPagingListView extends PullToRefreshListView {
    private final PagingFooter paging = new PagingFooter(this);
    private PagingListView.Pagingable pagingableListener;
    private OnScrollListener userScrollListener;

    public PullToRefreshPagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (listener == this) {
            super.setOnScrollListener(listener);
        } else {
            userScrollListener = listener;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        super.onScroll(view, first, visible, total);
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, first, visible, total);
        }
        if (pagingableListener != null && paging.shouldLoadMore(first, visible, total)) {
            pagingableListener.onLoadMoreItems();
        }
    }

    public void setPagingableListener(PagingListView.Pagingable listener) {
        pagingableListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        paging.setHasMoreItems(hasMoreItems);
    }

    /** The caller has added the page (newItems) to its adapter; more pages may follow when hasMoreItems. */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        paging.finishLoading(hasMoreItems);
    }
}
