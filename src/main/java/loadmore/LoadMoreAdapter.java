/*
 * Wraps another adapter and adds one footer row after all of its rows. Positions below the inner
 * count are handed to the inner adapter, and the last position is the footer. The footer's views
 * follow loadState, which callers change through setLoadState. This adapter registers no observer
 * on the inner one, so data changes must be notified on this adapter.
 */
package loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.guideline.android.R;

/**
 * Wraps a list adapter and adds a footer row that shows the load state: loading, loaded (nothing
 * shown), or the end of the list.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;

    /**
     * This is the footer's view type. An inner adapter that used Integer.MAX_VALUE as its own type
     * would have those rows built as footers.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    /**
     * Starts at LOADING_COMPLETE, so the footer stays blank until a caller reports a load.
     */
    private int loadState = LOADING_COMPLETE;

    @SuppressWarnings("rawtypes")
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not only the footer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 inner rows, positions 0 to 9 belong to the inner adapter and position 10 is the
        // footer. With none, position 0 is the footer.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
            // The footer needs no fields of its own; its views are found again on each bind.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            adapter.onBindViewHolder(holder, position);
            return;
        }
        // LOADING shows the progress bar and its text. LOADING_END shows only the end view.
        // LOADING_COMPLETE, or any other value, hides all three.
        holder.itemView.findViewById(R.id.pb_loading).setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.tv_loading).setVisibility(loadState == LOADING ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.ll_end).setVisibility(loadState == LOADING_END ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Always one more than the inner count. An empty inner adapter still gives one row.
        return adapter.getItemCount() + 1;
    }
}
