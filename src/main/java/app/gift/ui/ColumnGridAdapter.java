package app.gift.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Packs items into rows of getColumnCount() cells so a plain ListView shows a grid. Each ListView
 * position is one row.
 */
public abstract class ColumnGridAdapter extends BaseAdapter{
    private final Context context;
    private int columnCount;
    private int cellBackgroundRes = -1;
    private OnItemClickListener listener;

    /**
     * Constructs a new adapter.
     * @param context The context.
     */
    public ColumnGridAdapter(Context context) {
        this.context = context;
        this.columnCount = 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        // Rows are rounded up: 5 items in 2 columns give 3 rows. The column count must be at least
        // 1.
        return (int)Math.ceil(getItemCount() * 1f / getColumnCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (getColumnCount() == 1) {
            // Single-column list, no special treatments
            return 0;
        }
        // Type 1 marks a last row with empty cells, so it is recycled only into another short row.
        // A remainder after dividing by the column count detects this.
        if (getItemCount() % getColumnCount() != 0 && position == getCount() - 1) {
            // The last row is not completely filled
            return 1;
        }
        return 0;
    }

    /**
     * Create the view that will be displayed by the ListView.  That is, this
     * view holds the {@link #getColumnCount()} cells, whereas the {@link #getItemView(int, View, ViewGroup)}
     * method implementations create the per-cell views.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The parent's width is split evenly: 1080 px over two columns gives 540 px per cell
        // before the padding share. A parent not yet laid out gives 0.
        int width = parent != null ? parent.getWidth() / columnCount :
                convertView != null ? convertView.getWidth() / columnCount : 0;

        LinearLayout row;
        // A recycled row keeps its cell views and is rebound rather than rebuilt.
        if (convertView == null) {
            row = createRow(position, parent, width);
        } else {
            row = (LinearLayout)convertView;
            bindRow(position, parent, row, width);
        }
        return row;
    }

    @Override
    public int getViewTypeCount() {
        if (getColumnCount() == 1) {
            return 1;
        }
        return 2;
    }

    /**
     * Set the listener that will be notified of any {@link OnItemClickListener#onItemClick(View, int, long)}
     * callbacks.
     * @param listener The listener to set.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * @return The total number of items is this adapter. Another way of thinking of this
     * is to return size of the entire data set that will be presented as a grid.
     */
    public abstract int getItemCount();

    /**
     * Obtain the view for the item.
     * @param itemPosition The position of the item.
     * @param convertView The view to convert. This value may be null.
     * @param parent The parent that the view will attach to.
     * @return The view that will display the item in the specified position within
     * the data set.
     */
    protected abstract View getItemView(int itemPosition, View convertView, ViewGroup parent);

    /**
     * Create a new horizontal row holding all of the cells that belong to it.
     * Each added view gets the width of one column.
     */
    private LinearLayout createRow(int itemPosition, ViewGroup parent, int width) {
        LinearLayout row = new LinearLayout(context);
        // Only positive resource ids apply, so the -1 default leaves the row without a background.
        if (cellBackgroundRes > 0) {
            row.setBackgroundResource(cellBackgroundRes);
        }
        // Subtract the share of the horizontal padding
        width = width - (row.getPaddingLeft() + row.getPaddingRight())  / columnCount;
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < columnCount; ++i) {
            int itemIndex = itemPosition * columnCount + i;
            View cellView;
            if (itemIndex < getItemCount()) {
                // The new cell is passed back to getItemView as convertView below, so the click
                // listener lands on the cell actually placed in the row.
                cellView = getItemView(itemIndex,null,parent);
                cellView.setVisibility(View.VISIBLE);
                //添加点击事件
                getItemView(itemIndex, cellView, parent).setOnClickListener(new CellClickListener(itemIndex));
            } else {
                // There is no item for this cell. As it's still required to fill up
                // the row, create an invisible view.
                cellView = new View(context);
                cellView.setVisibility(View.INVISIBLE);
            }
            row.addView(cellView);

            // A plain View has no layout params until addView supplies defaults, so the width is
            // set after adding.
            ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
            layoutParams.width = width;
            cellView.setLayoutParams(layoutParams);
        }
        return row;
    }

    /**
     * Dispatch an item click.
     * @param view The view that was clicked.
     * @param position The position of the item that was clicked.
     */
    private final void notifyItemClick(View view, int position) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onItemClick(view, position, getItemId(position));
        }
    }

    /**
     * Bind new data to the specified row.  This operation is analogous to {@link #getView(int, View, ViewGroup)}
     * for ListView.
     * @param itemPosition The position of the row in the list.
     * @param parent The parent that the row view will attach to.
     * @param row The row view to bind.
     * @param width The column width, normally determined by the width of the parent.
     */
    private void bindRow(int itemPosition, ViewGroup parent, LinearLayout row, int width) {
        // Subtract the share of the horizontal padding
        width = width - (row.getPaddingLeft() + row.getPaddingRight()) / columnCount;
        for (int i = 0; i < columnCount; ++i) {
            int itemIndex = itemPosition * columnCount + i;
            // A recycled row is expected to hold one child per column, as built by createRow.
            View cellView = row.getChildAt(i);
            if (cellView == null) {
                // There should always be a cell view; however, while we're here, we might
                // as well be a little paranoid and handle this case.
                cellView = new View(context);
                row.addView(cellView);
            }
            ViewGroup.LayoutParams layoutParams = cellView.getLayoutParams();
            layoutParams.width = width;
            cellView.setLayoutParams(layoutParams);

            if (itemIndex < getItemCount()) {
                cellView.setVisibility(View.VISIBLE);
                // getItemView must reuse cellView and return it. A different returned view would
                // get the listener but would not be in the row.
                View itemView = getItemView(itemIndex, cellView, parent);
                itemView.setOnClickListener(new CellClickListener(itemIndex));
                itemView.equals(cellView);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's width, so the remaining cells
                // stay in their columns.
                cellView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Get the number of columns in the grid.
     */
    public final int getColumnCount() {
        return columnCount;
    }

    /**
     * Set the number of columns for the grid.  This value defaults to 1.
     */
    public final void setColumnCount(int cellCount) {
        // The width math and getCount divide by this value, so it must be at least 1. Notifying
        // makes the list recompute its rows.
        columnCount = cellCount;
        notifyDataSetChanged();
    }

    /**
     * A click listener that invokes {@link ColumnGridAdapter#notifyItemClick(View, int)}.
     */
    private class CellClickListener implements View.OnClickListener {
        /**
         * This is the item index captured at bind time, not the row index.
         */
        private final int position;
        public CellClickListener(int position) {
            this.position = position;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            notifyItemClick(v, position);
            // The click is reported to the Sensors Data auto-tracker after the listener runs.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
