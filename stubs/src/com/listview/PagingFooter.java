// Part of the PagingListView stand-in: the "loading" footer and the rule for when the next page is asked for.
package com.listview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

final class PagingFooter {
    private final ListView list;
    private final View loadingView;
    private boolean footerAdded;
    private boolean loading;
    private boolean hasMoreItems;

    PagingFooter(ListView list) {
        this.list = list;
        FrameLayout frame = new FrameLayout(list.getContext());
        int pad = (int) (12 * list.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(new ProgressBar(list.getContext(), null, android.R.attr.progressBarStyleSmall),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = frame;
    }

    /** While more pages may come, the list ends with a spinner. */
    void setHasMoreItems(boolean more) {
        hasMoreItems = more;
        if (more && !footerAdded) {
            list.addFooterView(loadingView, null, false);
            footerAdded = true;
        } else if (!more && footerAdded) {
            list.removeFooterView(loadingView);
            footerAdded = false;
        }
    }

    /** True once per page: when the end of the list comes into view and more pages may come. */
    boolean shouldLoadMore(int firstVisible, int visibleCount, int totalCount) {
        if (!loading && hasMoreItems && totalCount > 0 && firstVisible + visibleCount >= totalCount) {
            loading = true;
            return true;
        }
        return false;
    }

    void finishLoading(boolean more) {
        loading = false;
        setHasMoreItems(more);
    }
}
