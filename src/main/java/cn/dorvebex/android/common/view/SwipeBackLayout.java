/*
 * FrameLayout that wraps an activity's window content so that a rightward swipe slides the content
 * off screen and finishes the activity. attachToActivity moves the decor view's first child into
 * this layout and puts the layout in its place. contentView then refers to this layout itself, so
 * scrolling moves everything inside it. onInterceptTouchEvent records the down point and claims a
 * mostly horizontal rightward drag, unless a ViewPager under the finger is past its first page.
 * onTouchEvent then scrolls contentView with the finger. On release, a drag past half the width or
 * a fast enough fling starts completeSwipe; otherwise resetScroll starts. computeScroll animates
 * the resulting scroll and finishes the activity when a completed swipe ends.
 */
package cn.dorvebex.android.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    private static final String TAG = "SwipeBackLayout";
    /**
     * ViewPagers that onLayout finds in the hierarchy; a pager not on its first page keeps
     * horizontal drags for itself.
     */
    private final List<ViewPager> viewPagers = new LinkedList<>();
    private final int touchSlop;
    private final Scroller scroller;
    private final Drawable shadow;
    private final int maxFlingVelocity;
    private final int minFlingVelocity;
    private Activity activity;
    private int screenWidth;
    private View contentView;
    /**
     * downX and downY hold the raw screen point of the last down event; lastX holds the previous
     * raw x, used for incremental scrolling.
     */
    private int downX;
    private int downY;
    private int lastX;
    private boolean isSwiping;
    /**
     * Set when the current settle animation should end by finishing the activity.
     */
    private boolean isFinishing;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        scroller = new Scroller(context);
        shadow = ContextCompat.getDrawable(context, R.mipmap.shadow_left);
        // Uses the unscaled static fling limits when there is no context, and the density-scaled
        // ones otherwise.
        if (context == null) {
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
    }

    /**
     * Requires a tracker; on ACTION_CANCEL, onTouchEvent has already obtained one before calling
     * this.
     */
    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Depth-first search that does not descend into a ViewPager, so pagers nested inside one are
     * not collected.
     */
    private void findViewPagers(List<ViewPager> viewPagers, ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewPager) {
                viewPagers.add((ViewPager) child);
            } else if (child instanceof ViewGroup) {
                findViewPagers(viewPagers, (ViewGroup) child);
            }
        }
    }

    /**
     * Returns the first collected pager whose on-screen rectangle contains the event's raw point,
     * or null when none does or the list is empty.
     */
    private ViewPager findViewPagerAt(List<ViewPager> viewPagers, MotionEvent ev) {
        ViewPager viewPager = null;
        if (viewPagers != null && viewPagers.size() != 0) {
            Rect hitRect = new Rect();
            for (ViewPager vp : viewPagers) {
                int[] location = new int[2];
                vp.getLocationOnScreen(location);
                hitRect.set(location[0], location[1], location[0] + vp.getWidth(), location[1] + vp.getHeight());
                if (hitRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    viewPager = vp;
                    break;
                }
            }
        }
        return viewPager;
    }

    private void resetScroll() {
        int scrollX = contentView.getScrollX();
        // Animates scrollX back to 0 at one millisecond per pixel; scrollX -300 scrolls by +300
        // over 300 ms.
        scroller.startScroll(contentView.getScrollX(), 0, 0 - scrollX, 0, Math.abs(scrollX));
        postInvalidate();
    }

    private void completeSwipe() {
        int scrollX = contentView.getScrollX();
        // Animates to scrollX = 1 - screenWidth, so the content moves almost fully right. With
        // width 1080 and scrollX -400, dx = 400 - 1080 + 1 = -679 over 680 ms.
        scroller.startScroll(contentView.getScrollX(), 0, 0 - scrollX - screenWidth + 1, 0, Math.abs(scrollX + screenWidth));
        postInvalidate();
    }

    private void setContentView(View contentView) {
        // Stores the parent of the given view, which after attachToActivity is this layout.
        this.contentView = (View) contentView.getParent();

    }

    /**
     * The child is removed from the decor before addView because a view can have only one parent,
     * and setContentView runs after addView so getParent returns this layout. The child gets the
     * theme's windowBackground so it carries its own background while it slides.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the scroller's position and requests another frame.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // isFinished is true on the final offset, so finish runs on the last frame of a
            // completing swipe.
            if (scroller.isFinished() && isFinishing) {
                activity.finish();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && contentView != null) {
            // Draws the shadow after the children, just left of contentView and across its full
            // height.
            int left = contentView.getLeft() - shadow.getIntrinsicWidth();
            int right = left + shadow.getIntrinsicWidth();
            int top = contentView.getTop();
            int bottom = contentView.getBottom();
            shadow.setBounds(left, top, right, bottom);
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewPager mViewPager = findViewPagerAt(viewPagers, ev);
        Log.i(TAG, "mViewPager = " + mViewPager);
        // Watches for a back swipe only when no pager is under the finger or that pager shows its
        // first page.
        if (mViewPager == null || mViewPager.getCurrentItem() == 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are recorded here and read again by onTouchEvent.
                    lastX = downX = (int) ev.getRawX();
                    downY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = (int) ev.getRawX() - downX;
                    int deltaY = (int) ev.getRawY() - downY;
                    // With slop 16, a drag of dx 20, dy 5 is intercepted, while dx 20, dy 18 or
                    // any leftward drag is not.
                    if (deltaX > touchSlop && Math.abs(deltaY) < touchSlop) {
                        return true;
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // screenWidth is this layout's width, refreshed whenever its bounds change.
        if (changed) {
            screenWidth = getWidth();
            findViewPagers(viewPagers, this);
            Log.i(TAG, "ViewPager size = " + viewPagers.size());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // deltaX is previous minus current x, so a rightward move scrolls by a negative
                // amount and the content slides right.
                int deltaX = lastX - moveX;
                lastX = moveX;
                int totalDeltaX = moveX - downX;
                int deltaY = (int) event.getRawY() - downY;
                if (totalDeltaX > touchSlop && Math.abs(deltaY) < touchSlop) {
                    isSwiping = true;
                }
                // Content follows the finger only while it is at or right of the down point.
                if (moveX - downX >= 0 && isSwiping) {
                    contentView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second (units of 1000 ms), capped at maxFlingVelocity.
                int pointerId = event.getPointerId(0);
                VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float xVelocity = velocityTracker.getXVelocity(pointerId);
                isSwiping = false;
                // Example: with width 1080, releasing at scrollX -600 (past -540) completes the
                // swipe; at -200 it completes only if x velocity exceeds minFlingVelocity,
                // otherwise the content scrolls back.
                if (contentView.getScrollX() <= -screenWidth / 2) {
                    isFinishing = true;
                    completeSwipe();
                } else if (xVelocity > minFlingVelocity) {
                    isFinishing = true;
                    completeSwipe();
                } else {
                    resetScroll();
                    isFinishing = false;
                }
                // Recycles the tracker so the next gesture obtains a fresh one.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                isSwiping = false;
                isFinishing = false;
                resetScroll();
                break;
        }
        // Always consumes the event, so touches handled here are not passed up to the parent.
        return true;
    }

}
