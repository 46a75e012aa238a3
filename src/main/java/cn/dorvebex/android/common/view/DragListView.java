/*
 * ListView that lets the user reorder rows by dragging a row's handle image. onInterceptTouchEvent
 * records the pressed row. If the press is on or just left of drag_list_item_image, it snapshots
 * the row into a bitmap shown in a floating window through WindowManager. While that float view
 * exists, onTouchEvent routes move events to dragMove, which slides the window and scrolls the
 * list near its edges. It routes up events to dropItem, which reports the source and target
 * positions to DropListener. stopDrag runs before every new window is added, so at most one float
 * view is attached.
 */
package cn.dorvebex.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.dorvebex.guideline.android.R;

public class DragListView extends ListView {

    private DropListener dropListener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private ImageView floatView;

    /**
     * Distance from the touch point to the top of the pressed row, so the floating image keeps the
     * same grip point.
     */
    private int itemOffsetY;
    /**
     * Screen y minus list y at the press; it converts list coordinates into the screen coordinates
     * used by dragParams.
     */
    private int rawOffsetY;
    /**
     * Auto-scroll thresholds in list coordinates, computed at the press.
     */
    private int upperBound;
    private int lowerBound;
    private final int touchSlop;
    /**
     * Adapter position where the drag began; dragPosition tracks the latest valid position under
     * the finger.
     */
    private int srcPosition;
    private int dragPosition;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void dragMove(int y) {
        if (floatView != null) {
            dragParams.alpha = 0.8f;
            // Example: with a press 30 px into a row and the list 200 px below the screen top, y =
            // 150 puts the image top at 150 - 30 + 200 = 320.
            dragParams.y = y - itemOffsetY + rawOffsetY;
            windowManager.updateViewLayout(floatView, dragParams);
        }
        int position = pointToPosition(0, y);
        // Keeps the last valid position when the finger is over a divider or outside any row.
        if (position != -1) dragPosition = position;
        int lineShift = 0;
        // Above upperBound the current row is placed 8 px lower, so the list moves down; below
        // lowerBound it is placed 8 px higher.
        if (y < upperBound) {
            lineShift = 8;
        } else if (y > lowerBound) {
            lineShift = -8;
        }
        if (lineShift != 0) {
            setSelectionFromTop(dragPosition, getChildAt(dragPosition - getFirstVisiblePosition()).getTop() + lineShift);
        }
    }

    public void dropItem(int y) {
        int position = pointToPosition(0, y);
        if (position != -1) dragPosition = position;
        // A drop above the first visible row or below the last one snaps to adapter position 0 or
        // count - 1; in a 10-item list, releasing below the last child gives 9.
        if (y < getChildAt(0).getTop()) {
            dragPosition = 0;
        } else if (y > getChildAt(getChildCount()-1).getBottom()) {
            dragPosition = getAdapter().getCount()-1;
        }
        // dropListener must be set before a drag ends.
        dropListener.onDrop(srcPosition, dragPosition);
    }

    public void startDrag(Bitmap bitmap, int y) {
        // Removes any previous float view first, so only one is attached.
        stopDrag();
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP;
        dragParams.x = 0;
        dragParams.y = y - itemOffsetY + rawOffsetY;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The float window takes neither focus nor touches, so events keep reaching the list, and
        // it is laid out in screen coordinates.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragParams);
        floatView = iv;
    }

    public void stopDrag() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            int position = pointToPosition(x, y);
            dragPosition = position;
            srcPosition = position;
            // A press outside any row is left to ListView.
            if (position == INVALID_POSITION) {
                return super.onInterceptTouchEvent(event);
            }
            ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            itemOffsetY = y - item.getTop();
            // 计算ListView的相对位移
            rawOffsetY = (int)(event.getRawY() - y);
            View dragger = item.findViewById(R.id.drag_list_item_image);
            // A drag starts only for rows that have the handle view, pressed no more than 20 px
            // left of its left edge.
            if (dragger != null && x > dragger.getLeft() - 20) {
                // Example: height 900, y 100, slop 16 gives upperBound = min(84, 300) = 84 and
                // lowerBound = max(116, 600) = 600, so a press near an edge does not auto-scroll
                // at once.
                upperBound = Math.min(y - touchSlop, getHeight() / 3);
                lowerBound = Math.max(y + touchSlop, getHeight() * 2 / 3);
                item.setDrawingCacheEnabled(true);
                startDrag(Bitmap.createBitmap(item.getDrawingCache()), y);
            }
            // Never intercepts the down event, so ListView and its rows still receive it.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a float view exists, every event is consumed here and ListView's own scrolling and
        // clicks are bypassed.
        if (floatView != null && dragPosition != INVALID_POSITION) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    int upY = (int) event.getY();
                    // The window is removed before dropItem computes the target.
                    stopDrag();
                    dropItem(upY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) event.getY();
                    dragMove(moveY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface DropListener {
        void onDrop(int from, int to);
    }

}
