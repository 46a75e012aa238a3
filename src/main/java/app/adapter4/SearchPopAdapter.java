/*
 * Lists filter options for a search popup and highlights one of them by position.
 * setSelectedPosition and setItems only store their values, and the list reflects them on its next
 * redraw. getView inflates a fresh row on each call and builds a throwaway holder for its two
 * views. It colors the selected row with the accent text and popup background and resets the rest.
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
import cn.dorvebex.guideline.search.SearchPresenterImpl.FilterOption;

import java.util.List;

/**
 * 高级搜索弹窗适配器
 */

public class SearchPopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FilterOption> items;
    /**
     * -1 means no selection, and then rows keep the layout's own colors.
     */
    private int selectedPosition = -1;

    public SearchPopAdapter(List<FilterOption> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置默认选中
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Does not notify the list, so a refresh has to follow.
     */
    public void setItems(List<FilterOption> items) {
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
        // convertView is not reused, so each row starts from layout defaults and the holder is
        // never stored as a tag.
        convertView = inflater.inflate(R.layout.search_pop_listview_item, parent, false);

        viewHolder = new ViewHolder();
        viewHolder.setNameView(convertView.findViewById(R.id.item_tv));
        viewHolder.setItemLayout(convertView.findViewById(R.id.pop_item));

        FilterOption item = items.get(position);
        // A null option leaves the row's text and colors as the layout sets them.
        if (item != null) {
            viewHolder.getNameView().setText(item.getLabel());
            // Once a selection exists, every row is painted either selected or plain: selecting 2
            // highlights only row 2.
            if (selectedPosition != -1) {
                if (position == selectedPosition) {
                    viewHolder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.col_btn_new));
                    viewHolder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.pop_list_bg));
                } else {
                    viewHolder.getNameView().setTextColor(ContextCompat.getColor(context, R.color.text_color_333));
                    viewHolder.getItemLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.color_translate));
                }
            }
        }

        return convertView;
    }

    class ViewHolder {
        // 展示的文本
        private TextView nameView;
        // 外部布局
        private ConstraintLayout itemLayout;

        TextView getNameView() {
            return this.nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        ConstraintLayout getItemLayout() {
            return this.itemLayout;
        }

        public void setItemLayout(ConstraintLayout itemLayout) {
            this.itemLayout = itemLayout;
        }
    }
}
