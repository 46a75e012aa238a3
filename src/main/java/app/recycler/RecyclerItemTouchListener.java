/*
 * Turns raw touches on a RecyclerView into per-item tap and long-press callbacks. Every event the
 * RecyclerView offers for interception goes to a GestureDetectorCompat. The detector's listener
 * finds the child under the touch point and passes its ViewHolder to onItemClick, which subclasses
 * must implement, or to onItemLongPress, which is optional.
 */
package app.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // A press over empty space gives a null child, so no callback runs.
            View childView = RecyclerItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerItemTouchListener.this.onItemLongPress(RecyclerItemTouchListener.this.recyclerView.getChildViewHolder(childView));
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View childView = RecyclerItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerItemTouchListener.this.onItemClick(RecyclerItemTouchListener.this.recyclerView.getChildViewHolder(childView));
            }
            // Returns true whether or not an item was hit, so the detector counts the tap as
            // handled.
            return true;
        }
    }

    /**
     * Does nothing by default; subclasses override it only if they need long presses.
     */
    public void onItemLongPress(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener is an inner class, so it reaches this object's recyclerView and callbacks.
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        // Returns false, so it never takes the gesture away from the children; the detector still
        // sees each event that passes through here.
        return false;
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);
}
