/*
 * Backs a list view with one text row per Profession, displaying its name field. getCount reports
 * the list size, treating a null list as empty, and getView fills one row per visible position.
 * The row layout is inflated and its TextView found once, then kept in a ViewHolder attached as
 * the view's tag, so recycled rows reuse both. setItems swaps the list without notifying
 * observers, so a notifyDataSetChanged call must follow it.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import model2.Profession;

import java.util.ArrayList;

public class ItemTextAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private ArrayList<Profession> items;

    public ItemTextAdapter(Context context, ArrayList<Profession> homeItems) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = homeItems;
    }

    public void setItems(ArrayList<Profession> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // With a null list nothing is shown and getView is not called, which keeps items.get below
        // from failing.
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
        // A recycled view came from the else branch of an earlier call, so its tag is the
        // ViewHolder set there.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.account_certify_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(viewHolder);
        }

        Profession item = items.get(position);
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
