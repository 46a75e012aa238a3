/*
 * Generic RecyclerView adapter that keeps its items in a public list and leaves view creation and
 * binding to subclasses. onCreateViewHolder builds the holder and wires its click listeners once.
 * Each click then finds the holder's current adapter position and passes it to the item,
 * child-click or child-long-click listener. Child listeners are stored by view id. The list
 * mutators send the matching RecyclerView change notifications.
 */
package app.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; code that edits it directly must send its own notify call, or the RecyclerView
     * falls out of sync.
     */
    public List<T> items = new ArrayList();
    private OnItemClickListener<T> itemClickListener;
    /**
     * Maps a child view id to its listener; bindClickListeners looks up each key with findViewById
     * in every new holder.
     */
    private SparseArray<OnChildClickListener<T>> childClickListeners = new SparseArray(3);
    private SparseArray<OnChildLongClickListener<T>> childLongClickListeners = new SparseArray(3);

    public interface OnChildClickListener<T> {
        void onChildClick(BaseListAdapter<T, BaseViewHolder> baseListAdapter, View view, int position);
    }

    public interface OnChildLongClickListener<T> {
        boolean onChildLongClick(BaseListAdapter<T, BaseViewHolder> baseListAdapter, View view, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(BaseListAdapter<T, BaseViewHolder> baseListAdapter, View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<T> l) {
        this.itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void addItem(T item) {
        this.items.add(item);
        // The new item is always last, so its index is size - 1.
        notifyItemInserted(this.items.size() - 1);
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        // The inserted range starts at the old size; for example, 3 items plus 2 new gives size 5,
        // so the range starts at 3 and has a count of 2.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void replaceItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        // A full refresh, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    /**
     * Gives several view ids the same listener; a later put for an id replaces the earlier
     * listener for that id.
     */
    public void setChildClickListeners(OnChildClickListener<T> listener, int... ids) {
        for (int id : ids) {
            this.childClickListeners.put(id, listener);
        }
    }

    public void setChildClickListener(int id, OnChildClickListener<T> listener) {
        this.childClickListeners.put(id, listener);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both the index and the item come from the holder's current adapter position, not from
        // the position argument.
        bindViewHolder((VH) holder, holder.getAdapterPosition(), this.items.get(holder.getAdapterPosition()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        bindViewHolderWithPayloads((VH) holder, position, this.items.get(holder.getAdapterPosition()), payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = createViewHolder(parent.getContext(), parent, viewType);
        // Listeners are attached only when a holder is created, so item and child listeners must
        // be registered before holders exist; holders created earlier keep their old wiring.
        bindClickListeners(viewHolder, viewType);
        return viewHolder;
    }

    protected abstract void bindViewHolder(VH vh, int i, T t);

    protected void bindViewHolderWithPayloads(VH holder, int position, T item, List<Object> payloads) {
        bindViewHolder(holder, position, item);
    }

    protected void bindClickListeners(final VH holder, int viewType) {
        if (this.itemClickListener != null) {
            // The lambda reads the position at click time, so it follows any moves made after the
            // holder was created.
            holder.itemView.setOnClickListener(v -> this.handleItemClick(holder, v));
        }
        // A child id that is not in this layout gives a null view and is skipped.
        for (int i = 0; i < this.childClickListeners.size(); i++) {
            View childView = holder.itemView.findViewById(this.childClickListeners.keyAt(i));
            if (childView != null) {
                childView.setOnClickListener(v -> this.handleChildClick(holder, v));
            }
        }
        for (int i = 0; i < this.childLongClickListeners.size(); i++) {
            View childView = holder.itemView.findViewById(this.childLongClickListeners.keyAt(i));
            if (childView != null) {
                childView.setOnLongClickListener(v -> this.handleChildLongClick(holder, v));
            }
        }
    }

    @SensorsDataInstrumented
    private void handleItemClick(BaseViewHolder holder, View clickedView) {
        int position = holder.getAdapterPosition();
        // -1 means the holder is no longer bound to an adapter position
        if (position == -1) {
            // The click is still reported to the tracking helper even though no listener is
            // called.
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
            return;
        }
        dispatchItemClick(clickedView, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
    }

    @SensorsDataInstrumented
    private void handleChildClick(BaseViewHolder holder, View clickedView) {
        int position = holder.getAdapterPosition();
        if (position == -1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
            return;
        }
        dispatchChildClick(clickedView, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
    }

    /**
     * Returns false for an unbound holder, which leaves the long click unconsumed.
     */
    private boolean handleChildLongClick(BaseViewHolder holder, View clickedView) {
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return false;
        }
        return dispatchChildLongClick(clickedView, position);
    }

    protected void dispatchItemClick(View view, int position) {
        if (this.itemClickListener != null) {
            // The cast through the raw type makes this fit the listener's BaseListAdapter<T,
            // BaseViewHolder> parameter type.
            this.itemClickListener.onItemClick((BaseListAdapter<T, BaseViewHolder>) (BaseListAdapter) this, view, position);
        }
    }

    protected void dispatchChildClick(View view, int position) {
        // The listener is looked up by the clicked view's id, the same key used at registration. A
        // listener shared by several ids tells them apart with view.getId().
        OnChildClickListener listener = this.childClickListeners.get(view.getId());
        if (listener != null) {
            listener.onChildClick(this, view, position);
        }
    }

    protected boolean dispatchChildLongClick(View view, int position) {
        OnChildLongClickListener onChildLongClickListener = this.childLongClickListeners.get(view.getId());
        if (onChildLongClickListener != null) {
            return onChildLongClickListener.onChildLongClick(this, view, position);
        }
        return false;
    }

    protected abstract VH createViewHolder(Context context, ViewGroup viewGroup, int viewType);
}
