/*
 * The adapter never changes selectState itself. It reports the tapped position and a proposed
 * state to the listener, then rebinds that row, so the tick only changes if the listener updated
 * the item's selectState before returning. The list is held by reference: setData swaps it without
 * notifying, so the caller must refresh the adapter afterwards.
 */
package channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.channel.OnSelectionChangedListener;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.model.AddSubscribeBean;

/**
 * The subscribed items of the subscribe management screen. In edit mode each row shows whether it is
 * picked for deletion (selectState 1) and a tap reports the row with its new picked state; otherwise a
 * tap reports the row unpicked.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ViewHolder> {
    /**
     * May be null. getItemCount then reports 0, so onBindViewHolder is never called on a null
     * list.
     */
    private List<AddSubscribeBean> items;
    private boolean editMode;
    private OnSelectionChangedListener listener;

    public SubscribeAdapter(List<AddSubscribeBean> items) {
        this.items = items;
    }

    public void setData(List<AddSubscribeBean> items) {
        this.items = items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row so the select icons appear or disappear together.
        notifyDataSetChanged();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribe_manage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AddSubscribeBean item = items.get(position);
        holder.name.setText(item.name);
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Only a selectState of 1 shows as picked. Any other value shows as unpicked.
        holder.select.setSelected(item.selectState == 1);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because the position seen during binding can be
            // stale after inserts or removals.
            int pos = holder.getAdapterPosition();
            // NO_POSITION occurs while the row is being removed or laid out again.
            if (pos == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // Outside edit mode this always sends false. In edit mode it sends the inverse of the
            // current state, so a row with state 1 sends false.
            listener.onSelectionChanged(pos, editMode && items.get(pos).selectState != 1);
            notifyItemChanged(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView select;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_subscribe_name);
            select = itemView.findViewById(R.id.select_iv);
        }
    }
}
