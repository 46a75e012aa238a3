/*
 * Shows Category names in a list and, when a keyword is set, colors the first place the keyword
 * appears inside each name. getView reads items and keyword anew on every call, so
 * setItemsAndKeyword followed by notifyDataSetChanged repaints all rows with the new matches. Rows
 * are recycled through a ViewHolder kept in the view tag, so each row layout is inflated and
 * searched for its TextView only once.
 */
package app.adapter2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import model2.Category;

import java.util.ArrayList;

public class HighlightListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater mInflater;
    private ArrayList<Category> items;
    private String keyword;

    public HighlightListAdapter(Context context, ArrayList<Category> homeItems, String keyword) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = homeItems;
        this.keyword = keyword;
    }

    /**
     * Leaves keyword null, so every row shows its plain name until setItemsAndKeyword supplies a
     * keyword.
     */
    public HighlightListAdapter(Context context, ArrayList<Category> homeItems) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = homeItems;
    }

    public void setItems(ArrayList<Category> items) {
        this.items = items;
    }

    public void setItemsAndKeyword(ArrayList<Category> homeItems, String keyword) {
        this.items = homeItems;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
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
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Passing parent with attachToRoot false lets the row's layout params be resolved
            // against the list while leaving the list to attach the row itself.
            convertView = mInflater.inflate(R.layout.account_certify_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.setTextView((TextView) convertView.findViewById(R.id.tv_name));
            convertView.setTag(viewHolder);
        }

        Category item = items.get(position);
        // A null keyword, or a name that does not contain it, shows the plain name. An empty
        // keyword matches at index 0 and adds a zero-length span, so nothing is colored.
        if (keyword != null) {
            if (item.name.indexOf(keyword) != -1) {
                // Example: name "abcdef" with keyword "cd" gives indexOf 2, so characters 2 and 3
                // (span 2 to 4, end exclusive) take the color. Only the first match is colored;
                // later repeats stay plain. The inclusive end flag would only matter if text were
                // inserted at the span's end, and this builder is not edited afterwards.
                SpannableStringBuilder style = new SpannableStringBuilder(item.name);
                //设置字体颜色
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_E18942)), item.name.indexOf(keyword), item.name.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.getTextView().setText(style);
            } else {
                viewHolder.getTextView().setText(item.name);
            }
        } else {
            viewHolder.getTextView().setText(item.name);
        }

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
