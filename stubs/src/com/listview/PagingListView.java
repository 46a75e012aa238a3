// Stand-in for PagingListView: a ListView that asks its Pagingable for the next page when its end comes into view.
package com.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private final PagingFooter paging = new PagingFooter(this);
    private Pagingable pagingableListener;
    private OnScrollListener userScrollListener;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
                if (pagingableListener != null && paging.shouldLoadMore(first, visible, total)) {
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setPagingableListener(Pagingable listener) {
        pagingableListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        paging.setHasMoreItems(hasMoreItems);
    }

    /** The caller has added the page (newItems) to its adapter; more pages may follow when hasMoreItems. */
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        // Only the loading flag and the footer change here, and newItems is never read, unlike the
        // library's PagingListView, which adds a non-empty newItems to its wrapped
        // PagingBaseAdapter itself.
        paging.finishLoading(hasMoreItems);
    }
}
