/*
 * Swipe callback for a SwipeBookAdapter row. It stores the holder and position, but both callbacks
 * have empty bodies, so sliding or closing the row triggers no action here.
 */
package adapter;

import com.dramelor.sdk.adapter.swipe.SwipeRevealLayout;

public class SwipeListener implements SwipeRevealLayout.SwipeListener {
    public final SwipeBookAdapter.SwipeBookHolder holder;
    public final int position;

    public SwipeListener(SwipeBookAdapter.SwipeBookHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onSlide(SwipeRevealLayout view, float slideOffset) {
    }

    @Override
    public void onClosed(SwipeRevealLayout layout) {
    }
}
