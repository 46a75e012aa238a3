/*
 * A ScrollView that tells one listener when an over-scroll reaches its top or bottom. Each
 * onOverScrolled call recomputes isOverTop and isOverBottom, and notifyScrollEdge then calls
 * onScrollTop or onScrollBottom, with top taking priority. Nothing is called when neither flag is
 * set or no listener is registered.
 */
package cn.dorvebex.emrandroid.widget;

import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    private boolean isOverTop;
    private boolean isOverBottom;

    private OnScrollEdgeListener scrollListener;

    private void notifyScrollEdge() {

        // Top is checked first, so onScrollBottom is called only when isOverTop is false.
        if (isOverTop) {
            if (scrollListener != null) {
                scrollListener.onScrollTop();
            }
        } else {
            if (isOverBottom) {
                if (scrollListener != null) {
                    scrollListener.onScrollBottom();
                }
            }
        }
    }

    /**
     * 根据越界滚动判断是否到达顶部或底部
     */
    @Override
    protected void onOverScrolled(int deltaX, int deltaY, boolean scrollX, boolean scrollY) {

        super.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
        // The framework passes the new scroll offsets and clamp flags, here under the names deltaY
        // and scrollY. A negative vertical offset means the content has moved past the top.
        if (deltaY < 0) {
            isOverTop = true;
            isOverBottom = false;
        } else {
            // At offset 0 the top counts as reached only when the vertical scroll was clamped.
            if (deltaY == 0) {
                isOverTop = scrollY;
                isOverBottom = false;
            } else {
                // The offset plus the inner height equals the child's height when the last pixel
                // of content is showing. This reads the first child, so a child must be present.
                if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getHeight()) {
                    isOverTop = false;
                    isOverBottom = true;
                } else {
                    isOverTop = false;
                    isOverBottom = scrollY;
                }
            }
        }
        // Called on every over-scroll, so the listener can get repeated calls while the view is
        // held at an edge.
        notifyScrollEdge();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScanScrollChangedListener(OnScrollEdgeListener Listener) {
        // Replaces any earlier listener; null stops the callbacks.
        this.scrollListener = Listener;
    }

    protected SmartScrollView() {
        super(null);
    }

    public interface OnScrollEdgeListener {
        void onScrollTop();
        void onScrollBottom();
    }
}
