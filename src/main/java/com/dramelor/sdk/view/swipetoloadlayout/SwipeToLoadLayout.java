package com.dramelor.sdk.view.swipetoloadlayout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a list, and load more when the list is scrolled to its end. Each can be
 * turned off; a load in progress waits for setLoadingMore(false) before the next one.
 */
public class SwipeToLoadLayout extends SwipeRefreshLayout {

    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;

    public SwipeToLoadLayout(Context context, RecyclerView target) {
        super(context);
        addView(target);
        target.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && loadMoreEnabled && !loadingMore && onLoadMoreListener != null
                        && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
