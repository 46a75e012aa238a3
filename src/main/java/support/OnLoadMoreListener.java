/*
 * onScrolled records whether the latest scroll step moved toward the end of the list (dy > 0).
 * onScrollStateChanged checks only when scrolling becomes idle, and fires onLoadMore when the last
 * visible position is itemCount - 1. lastVisiblePosition covers LinearLayoutManager (which
 * includes grids), StaggeredGridLayoutManager, and a fallback that uses the last attached child.
 */
package support;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore when a list scrolled upwards comes to rest with its last item (the load-more
 * footer) in view.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean scrolledUp;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the latest step counts, so a final drag back toward the start cancels a load.
        scrolledUp = dy > 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrolledUp) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A missing manager gives itemCount 0, so lastVisiblePosition only ever receives a
        // non-null manager.
        int itemCount = manager != null ? manager.getItemCount() : 0;
        // With 20 items, a last visible position of 19 fires onLoadMore; 18 does not.
        if (itemCount > 0 && lastVisiblePosition(manager) == itemCount - 1) {
            onLoadMore();
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            // Takes the highest position across the spans, or -1 when no span reports one.
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // The fallback takes the last attached child, which may be partly outside the visible
        // area.
        View child = manager.getChildAt(manager.getChildCount() - 1);
        return child == null ? -1 : manager.getPosition(child);
    }

    public abstract void onLoadMore();
}
