/*
 * Lists plain strings for a search popup and highlights every row whose text equals the selected
 * value. getView inflates a new row on each call and builds a one-off holder for the text and its
 * background layout. setItems and setSelectedValue only store their values until the next redraw.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/**
 * 高级搜索弹窗适配器
 */

public class StringPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Compared by value, so duplicates highlight together: items ['a', 'b', 'a'] with 'a' selected
     * highlight rows 0 and 2. It has to be set before rows are drawn, because getView calls equals
     * on it.
     */
    private String selectedValue;

    public StringPopAdapter(List<String> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置默认选中
     */
    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    /**
     * Does not notify the list; a refresh has to follow.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is ignored, so each row is inflated fresh.
        convertView = inflater.inflate(R.layout.search_pop_listview_item, parent, false);

        viewHolder = new ViewHolder();
        viewHolder.setTextView(convertView.findViewById(R.id.item_tv));
        viewHolder.setItemLayout(convertView.findViewById(R.id.pop_item));

        viewHolder.getTextView().setText(items.get(position));
        // Matching rows get the accent text and popup background; all others get the plain text
        // color and the color_translate background.
        if (selectedValue.equals(items.get(position))) {
            viewHolder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.col_btn_new));
            viewHolder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.pop_list_bg));
        } else {
            viewHolder.getTextView().setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
            viewHolder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.color_translate));
        }

        return convertView;
    }

    class ViewHolder {
        // 展示的文本
        private TextView textView;
        // 外部布局
        private ConstraintLayout itemLayout;

        TextView getTextView() {
            return this.textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        ConstraintLayout getItemLayout() {
            return this.itemLayout;
        }

        public void setItemLayout(ConstraintLayout itemLayout) {
            this.itemLayout = itemLayout;
        }
    }
}
