/*
 * Reports a drag to its listener in three steps. onSelectedChanged reports the drag start with the
 * picked row, onMove reports each swap with the row under it, and clearView reports the drag end.
 * setDragEnabled switches only the long-press start.
 */
package drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ItemMoveListener;

/**
 * Lets the rows of a list be dragged in any direction (while enabled) and hands the moves and the
 * drag start and end to the adapter; there is no swipe.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final ItemMoveListener listener;
    /**
     * Starts as true; when false, a long press no longer begins a drag.
     */
    private boolean dragEnabled = true;

    public ItemDragCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four drag directions let rows move within a grid as well as a single column; the
        // swipe flags are 0.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move is accepted, so the drag continues from
        // the target's position.
        listener.onItemMove(viewHolder, target);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // viewHolder is null when the state returns to idle, so only the start of a drag is
        // reported here; the end is reported from clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            listener.onItemSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the dragged view first, and then the listener is told the drag is over.
        super.clearView(recyclerView, viewHolder);
        listener.onItemClear(viewHolder);
    }
}
