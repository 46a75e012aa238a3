/*
 * Base for lists that can enter a multi-select mode. onBindViewHolder shows or hides each row's
 * select box according to selectionMode, paints it by whether its position is in
 * selectedPositions, wires it to SelectClickListener, and then hands the row to the subclass's
 * bindItem. toggleSelection flips one position, and setItems swaps the data and clears all
 * selection state.
 */
package adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T, E extends SelectableAdapter.SelectViewHolder> extends RecyclerView.Adapter {

    public List<T> items = new ArrayList<>();
    public Context context;
    public boolean selectionMode = false;
    /**
     * Holds positions, not items, so it is valid only for the current list; setItems clears it.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public SelectionListener selectionListener;
    public DataListener dataListener;
    /**
     * Reset to -1 by setItems; nothing else here reads it.
     */
    public int selectedIndex = -1;

    public SelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract void bindItem(E holder, T item, int position);

    public abstract void onItemRemoved(T item);

    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            // Boxing makes List.remove(Object) remove the matching value; remove(int) would delete
            // by index instead.
            selectedPositions.remove(new Integer(position));
            notifyItemChanged(position);
            if (selectionListener != null) {
                selectionListener.onItemUnselected();
            }
        } else {
            // Selecting an item notifies no listener; only deselection calls onItemUnselected.
            selectedPositions.add(position);
            notifyItemChanged(position);

        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        selectedIndex = -1;
        selectedPositions.clear();
        // An empty list calls onDataChange; any other list calls onDataAvailable, since a size is
        // never negative.
        if (dataListener != null && items.size() == 0) {
            dataListener.onDataChange();
        } else if (dataListener != null && items.size() >= 0) {
            dataListener.onDataAvailable();
        }
        notifyDataSetChanged();
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        public View selectBox;

        public SelectViewHolder(View itemView) {
            super(itemView);
            selectBox = itemView.findViewById(R.id.me_select);
        }
    }

    // Notified when a previously selected item gets deselected
    public interface SelectionListener {
        void onItemUnselected();
    }

    public interface DataListener {
        // Called when the new list is empty
        void onDataChange();

        // Called when the new list has been set and is not empty
        void onDataAvailable();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // Unchecked cast: the subclass's onCreateViewHolder must return holders of type E.
        E holder = (E) holder0;
        T item = items.get(position);

        if (selectionMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
            if (selectedPositions.contains(position)) {
                holder.selectBox.setBackground(context.getResources().getDrawable(R.drawable.zh_me_select_state));
            } else {
                holder.selectBox.setBackground(context.getResources().getDrawable(R.drawable.zh_me_unselect_state));
            }
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        // 点击选择框
        holder.selectBox.setOnClickListener(new SelectClickListener(this, position));
        bindItem(holder, item, position);
    }
}
