/*
 * A ScrollView that lets its single child be dragged past the top or bottom edge and springs it
 * back when the finger lifts. onFinishInflate captures the first child. Every touch passes through
 * handleTouch before the ScrollView's own scrolling. While the scroll position is at an edge,
 * moves shift the child by two thirds of the finger movement, and originalRect keeps its rest
 * position. On up or cancel, restoreContent animates and lays the child back out, then empties
 * originalRect.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    // 上一次触摸的Y坐标
    private int lastY;
    /**
     * lastY is not set on ACTION_DOWN, so this flag makes the first move after a down, or after a
     * restore, use a delta of 0 instead of a stale distance.
     */
    private boolean firstMove = true;
    // 是否正在回弹
    private boolean bouncing;
    // 记录初始位置
    private final Rect originalRect = new Rect();
    // ScrollView的唯一子View，即容纳所有内容的容器
    private View contentView;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bounce handling and normal scrolling both run for the same event. Without a child, only
     * normal scrolling happens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ScrollView中唯一的子控件，就是我们唯一的子View
        if (contentView != null) {
            handleTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 触摸事件的处理。回弹行为本身，其实是一个滚动的过程。这里用动画模拟即可。
     *
     * @param ev
     *            事件
     */
    private void handleTouch(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                firstMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int nowY = y;
                // The delta is positive when the finger moves down.
                int deltaY = nowY - lastY;
                if (firstMove) {
                    deltaY = 0;
                    firstMove = false;
                }
                lastY = nowY;

                if (isAtScrollEdge()) {
                    // 初始记录原始位置
                    if (originalRect.isEmpty()) {
                        // Captured once per drag. The rect stays non-empty until restoreContent
                        // clears it.
                        originalRect.set(contentView.getLeft(),
                                contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }

                    // Example: a 30 px move shifts the content 20 px. Integer division truncates
                    // toward zero, so a 1 px move shifts it 0 px.
                    int dragRangeY = deltaY * 2 / 3;
                    contentView.layout(contentView.getLeft(),
                            contentView.getTop() + dragRangeY,
                            contentView.getRight(),
                            contentView.getBottom() + dragRangeY);

                    isOverHalfway(deltaY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 手指松开后回弹！
                if (!originalRect.isEmpty()) {
                    restoreContent();
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * 内容回归原位。
     */
    private void restoreContent() {
        // 利用动画实现回弹，有一个向上滚动的效果
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                contentView.getTop(), originalRect.top);
        // A 200 ms animation. Fill-after keeps its final transform applied once it ends.
        anim.setDuration(200);
        anim.setFillAfter(true);
        contentView.startAnimation(anim);
        // 调用layout方法使内容真正回到初始位置
        contentView.layout(originalRect.left, originalRect.top,
                originalRect.right, originalRect.bottom);
        // Emptying the rect ends the drag, so the next move at an edge records the rest position
        // again.
        originalRect.setEmpty();
        firstMove = true;
        bouncing = false;
    }

    /**
     * 超过半屏
     *
     * @param deltaY
     *            往下拉手指移动的距离
     */
    private boolean isOverHalfway(int deltaY) {
        // True only when pulling down while the content top is past half the view height. For
        // example, with a 1000 px view the top must exceed 500.
        if (deltaY > 0
                && contentView.getTop() > getHeight() / 2) {
            return true;
        }
        return false;
    }

    /**
     * ScrollView是否滚到了边缘。
     *
     * @return true when at an edge, otherwise false
     */
    public boolean isAtScrollEdge() {
        // Example: content 2000 px high in an 800 px view gives 1200, so scrollY 0 or 1200 counts
        // as an edge. If the content is shorter than the view, the value is negative and only 0
        // matches. contentView must already be set.
        int maxScrollY = contentView.getMeasuredHeight() - this.getHeight();
        if (getScrollY() == 0 || getScrollY() == maxScrollY) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is used. With no children, contentView stays null and bounce
        // handling never runs.
        if (getChildCount() > 0) {
            contentView = this.getChildAt(0);
        }
        super.onFinishInflate();
    }

    public void setOnScrollListener(ScrollCallback scrollToBottom) {

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollCallback {
    }

    public void setCallBack(ScrollCallback mCallback) {
    }

}
