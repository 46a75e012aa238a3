package cn.dorvebex.emrandroid.support.recyclerview.layoutmanager;

import androidx.recyclerview.widget.RecyclerView;

import listener.ScrollEdgeListener;

/** Tells its listener when the list it watches stops scrolling at the first or the last item. */
public class RecyclerScrollHelper extends RecyclerView.OnScrollListener {

    /** Whether the first or the last item is the one in view. */
    public interface EdgeChecker {
        boolean isFirstItem(RecyclerView recyclerView);

        boolean isLastItem(RecyclerView recyclerView);
    }

    private ScrollEdgeListener scrollEdgeListener;
    private EdgeChecker edgeChecker;

    public void setScrollEdgeListener(ScrollEdgeListener scrollEdgeListener) {
        this.scrollEdgeListener = scrollEdgeListener;
    }

    public void setEdgeChecker(EdgeChecker edgeChecker) {
        this.edgeChecker = edgeChecker;
    }

    /** Also tells the given listener of every scroll of the list. */
    public void setScrollListener(RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || scrollEdgeListener == null || edgeChecker == null) {
            return;
        }
        if (edgeChecker.isFirstItem(recyclerView)) {
            scrollEdgeListener.onScrollTop(recyclerView);
        } else if (edgeChecker.isLastItem(recyclerView)) {
            scrollEdgeListener.onScrollBottom(recyclerView);
        }
    }
}
