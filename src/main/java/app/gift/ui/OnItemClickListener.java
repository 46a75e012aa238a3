package app.gift.ui;

import android.view.View;

/**
 * Receives clicks on single grid cells. Position counts items, not rows, so with two columns it
 * can reach nearly twice the row count.
 */
public interface OnItemClickListener {
    /**
     * Called to notify that a cell has been clicked.
     *
     * @param view The view that was clicked. This is not the container view, but
     *             an actual view returned from {@link ColumnGridAdapter#getItemView(int, View, android.view.ViewGroup)}
     * @param position The 0-based index of this cell in the adapter.
     * @param id The id of this cell in the adapter.
     */
    public void onItemClick(View view, int position, long id);
}
