// Stand-in for PagingExpandableListView: an ExpandableListView that asks for the next page when its end comes into view.
package com.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import java.util.List;

public class PagingExpandableListView extends ExpandableListView {

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    private final PagingFooter paging = new PagingFooter(this);
    private PagingableListener pagingableListener;
    private OnScrollListener userScrollListener;

    public PagingExpandableListView(Context context) {
        super(context);
        init();
    }

    public PagingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public void setPagingableListener(PagingableListener listener) {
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
