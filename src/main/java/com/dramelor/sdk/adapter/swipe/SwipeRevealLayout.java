/*
 * One ViewDragHelper moves the front view, for finger drags and for animated open and close alike.
 * Its callback clamps the position, settles a released row fully open or closed, reports the slide
 * fraction and turns helper states into this class's state. The two children are fetched in
 * onFinishInflate, so the row must be inflated with both of them.
 */
package com.dramelor.sdk.adapter.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose front view (the second child) slides left to reveal the view behind it (the first
 * child, at the right edge). States: 0 closed, 1 closing, 2 open, 3 opening, 4 dragging.
 */
public class SwipeRevealLayout extends ViewGroup {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPEN = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_DRAGGING = 4;

    public interface DragStateChangeListener {
        void onDragStateChanged(int state);
    }

    public interface SwipeListener {
        void onSlide(SwipeRevealLayout view, float slideOffset);

        void onClosed(SwipeRevealLayout view);
    }

    private final ViewDragHelper dragHelper;
    private View mainView;
    private View secondaryView;
    private int state = STATE_CLOSE;
    private boolean lockDrag;
    private boolean openWhenLaidOut;
    private boolean aborted;
    private DragStateChangeListener dragStateChangeListener;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // A new capture clears the flag set by abort(), so state changes are reported
                // again.
                aborted = false;
                if (lockDrag) {
                    return false;
                }
                // Whichever child is touched, the front view is the one captured. Returning false
                // stops the helper from capturing the touched child as well.
                dragHelper.captureChildView(mainView, pointerId);
                return false;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the front view between open and closed. With a back view 120 wide, left
                // -150 becomes -120 and left 30 becomes 0.
                return Math.max(-secondaryView.getWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return secondaryView.getWidth();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A leftward fling opens the row and a rightward one closes it. With no velocity
                // it opens past half of the back view: width 120 and left -70 give 70 > 60.
                boolean open = xvel < 0 || (xvel == 0 && -mainView.getLeft() > secondaryView.getWidth() / 2);
                dragHelper.smoothSlideViewTo(mainView, open ? -secondaryView.getWidth() : 0, mainView.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                if (swipeListener != null && secondaryView.getWidth() > 0) {
                    // The fraction runs from 0 (closed) to 1 (open): left -60 over width 120 gives
                    // 0.5. The width check above prevents dividing by zero.
                    swipeListener.onSlide(SwipeRevealLayout.this, -left / (float) secondaryView.getWidth());
                }
                ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int dragState) {
                int previous = state;
                // Settling leaves the state alone, so OPENING or CLOSING from open() or close(),
                // or DRAGGING after a release, lasts until the helper goes idle.
                if (dragState == ViewDragHelper.STATE_DRAGGING) {
                    state = STATE_DRAGGING;
                } else if (dragState == ViewDragHelper.STATE_IDLE) {
                    // At rest, any position other than 0 counts as open.
                    state = mainView.getLeft() == 0 ? STATE_CLOSE : STATE_OPEN;
                    // onClosed fires only on the move into the closed state.
                    if (state == STATE_CLOSE && previous != STATE_CLOSE && swipeListener != null) {
                        swipeListener.onClosed(SwipeRevealLayout.this);
                    }
                }
                if (!aborted && previous != state && dragStateChangeListener != null) {
                    dragStateChangeListener.onDragStateChanged(state);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryView = getChildAt(0);
        mainView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mainView == null ? 0 : mainView.getMeasuredHeight();
        // Width always fills the offered size. Height follows the front view unless the parent
        // fixes it exactly.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        secondaryView.layout(width - secondaryView.getMeasuredWidth(), 0, width, secondaryView.getMeasuredHeight());
        // openWhenLaidOut, set by open(false), makes only the next layout place the row open.
        int left = openWhenLaidOut || state == STATE_OPEN ? -secondaryView.getMeasuredWidth() : 0;
        mainView.layout(left, 0, left + width, mainView.getMeasuredHeight());
        openWhenLaidOut = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even when no child took the
        // down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a smoothSlideViewTo animation by one frame and asks for another frame until it
        // ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Whether the row has not been laid out since it was attached. */
    public boolean shouldRequestLayout() {
        return mainView == null || !isLaidOut();
    }

    /** Stops any slide in progress without telling the state listener. */
    public void abort() {
        // The flag stays set until the next capture, open or close, so the idle change that
        // dragHelper.abort causes is recorded but not reported.
        aborted = true;
        dragHelper.abort();
    }

    public void open(boolean animation) {
        aborted = false;
        // The row animates only after it has a width. Before its first layout it jumps open
        // through onLayout.
        if (animation && mainView.getWidth() > 0) {
            state = STATE_OPENING;
            dragHelper.smoothSlideViewTo(mainView, -secondaryView.getWidth(), mainView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            state = STATE_OPEN;
            openWhenLaidOut = true;
            requestLayout();
        }
    }

    public void close(boolean animation) {
        aborted = false;
        if (animation && mainView.getWidth() > 0) {
            state = STATE_CLOSING;
            dragHelper.smoothSlideViewTo(mainView, 0, mainView.getTop());
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any slide, then sets the closed state directly, and the next layout puts the
            // front view at 0.
            dragHelper.abort();
            state = STATE_CLOSE;
            requestLayout();
        }
    }

    public void setLockDrag(boolean lock) {
        // This blocks only new finger drags; open and close still move the row.
        this.lockDrag = lock;
    }

    public void setDragStateChangeListener(DragStateChangeListener listener) {
        this.dragStateChangeListener = listener;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }
}
