/*
 * Base class for ListView and GridView adapters. It holds a layout resource and a list, inflates
 * that layout only for rows without a recycled view, and delegates all filling to the subclass's
 * bindView. Positions serve as item ids.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView adapter over a list: each row is inflated from one layout and filled by bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final int layoutResId;
    private final List<T> data;

    public BaseListAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled views skip inflation, so bindView receives views that still hold an earlier
        // row's data.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        bindView(view, position, getItem(position));
        return view;
    }

    /**
     * Called for every row shown, with both new and recycled views. It should set every field, or
     * a recycled view keeps values from another row.
     */
    public abstract void bindView(View view, int position, T item);
}
