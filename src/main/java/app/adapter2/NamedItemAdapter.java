/*
 * Lists School entries as single text rows showing each entry's name field. The list sizes itself
 * with getCount, where null items mean zero rows, and builds rows with getView. Each row is
 * inflated once and its TextView cached in a ViewHolder stored as the view's tag, so recycled rows
 * skip inflation and lookup. After setItems, the caller must call notifyDataSetChanged for the
 * list to pick up the new entries, because this method does not notify observers.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import model2.School;

import java.util.ArrayList;

public class NamedItemAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private ArrayList<School> items;

    public NamedItemAdapter(Context context, ArrayList<School> homeItems) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = homeItems;
    }

    public void setItems(ArrayList<School> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returning 0 for null keeps the list from requesting rows, so getView never calls get on
        // a null list.
        return items == null ? 0 : items.size();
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
        ViewHolder viewHolder = null;
        // Reused views were inflated by the else branch earlier, so getTag returns the ViewHolder
        // saved then.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.account_certify_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(viewHolder);
        }

        School item = items.get(position);
        viewHolder.getTextView().setText(item.name);

        return convertView;
    }

    static class ViewHolder {

        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

}
