/*
 * Shows a list of Resource items, each row with the item's title and its active date, using a view
 * holder cached in each row's tag. The list can be swapped through setItems.
 */
package app.guideline.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.storage.LocalDataStore;

import cn.dorvebex.guideline.android.R;

import model2.Resource;

import java.util.ArrayList;

public class MarkListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Resource> items;
    private LocalDataStore listener;
    private boolean loading = false;

    public MarkListAdapter(Context context, LocalDataStore listener, ArrayList<Resource> items) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setItems(ArrayList<Resource> items) {
        // Only the reference is swapped; the caller must call notifyDataSetChanged for the list to
        // redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty; rows are read from items by position in getView, not
        // through getItem.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder == null) {
            convertView = inflater.inflate(R.layout.mark_list_item, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.app_header_title);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
            convertView.setTag(holder);

        }
        final Resource item = items.get(position);

        holder.titleView.setText(item.title);
        // The second text view shows activeDate even though it is the author view in the layout.
        holder.authorView.setText(item.activeDate);

        return convertView;
    }

    static class ViewHolder {

        private TextView titleView;
        private TextView authorView;

    }

}
