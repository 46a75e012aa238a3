/*
 * Backs a list view with one text row per CarClass, showing each item's name field. The list sizes
 * itself through getCount and asks getView for each visible row. A row's layout is inflated and
 * its TextView looked up once, then kept in a ViewHolder stored as the view's tag, so recycled
 * rows skip both steps. setItems replaces the backing list but does not notify observers, so the
 * list shows the new data only after notifyDataSetChanged is called.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import model2.CarClass;

import java.util.ArrayList;

public class CertifyListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private ArrayList<CarClass> items;

    public CertifyListAdapter(Context context, ArrayList<CarClass> homeItems) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = homeItems;
    }

    public void setItems(ArrayList<CarClass> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list requests no rows and items.get in getView is
        // never reached.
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
        // A recycled convertView was built by the else branch of an earlier call, so its tag
        // already holds that row's ViewHolder.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.account_certify_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(viewHolder);
        }

        // Position comes from the list and stays below getCount, so it indexes the current items
        // directly.
        CarClass item = items.get(position);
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
