/*
 * Shows category buttons and tracks the selected one in a map from position strings to flags. The
 * constructor marks firstCode as selected, and getView paints each button from the map while
 * recording false for positions with no entry. selectFirst and selectPosition rewrite only entries
 * already in the map. The shared click listener receives each button with its position as its tag.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.gift.model.GiftCategory;

import cn.dorvebex.guideline.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCategoryAdapter extends BaseAdapter {
    private final Context context;
    private List<GiftCategory> items;
    private final Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    private View.OnClickListener clickListener;

    public GiftCategoryAdapter(Context context, List<GiftCategory> items, int firstCode) {
        this.context = context;
        this.items = items;
        this.checkedStates.put(String.valueOf(firstCode), true);
    }

    public Map<String, Boolean> getCheckedStates(){
        return this.checkedStates;
    }

    /**
     * Sets key "0" true and every other existing key false; if "0" has no entry yet, nothing
     * becomes selected.
     */
    public void selectFirst() {
        for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getKey().equals("0")) {
                checkedStates.put(String.valueOf(entry.getKey()), true);
            } else {
                checkedStates.put(String.valueOf(entry.getKey()), false);
            }
        }
    }

    /**
     * A put on a key already present does not change the map's structure, so updating inside the
     * entry-set loop is allowed; a position with no entry, e.g. one never drawn, is not selected.
     */
    public void selectPosition(int position) {
        for (Map.Entry<String, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getKey().equals(String.valueOf(position))) {
                checkedStates.put(String.valueOf(position), true);
            } else {
                checkedStates.put(String.valueOf(entry.getKey()), false);
            }
        }
    }

    // 清空选中状态
    public void clear() {
        // Redrawn rows then get false entries, so no button shows selected until a selection is
        // made again.
        checkedStates.clear();
    }

    /**
     * Read in getView, so it reaches only buttons bound after this call.
     */
    public void setOnClickListener(View.OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if(this.items == null){
            return 0;
        }else{
            return this.items.size();
        }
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
        // Each call inflates a new button row; convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.gift_all_goods_search_category_item, parent, false);
        TextView btn = (TextView) convertView.findViewById(R.id.btn_gift_all_goods_category_item);
        GiftCategory item = this.items.get(position);
        btn.setText(item.name);

        // 设置按钮选中颜色
        boolean checked;
        // The null check avoids unboxing a missing Boolean.
        if(this.checkedStates.get(String.valueOf(position)) != null && this.checkedStates.get(String.valueOf(position))){
            checked = true;
        }else{
            checked = false;
            this.checkedStates.put(String.valueOf(position), false);
        }

        btn.setSelected(checked);
        btn.setTag(position);
        btn.setOnClickListener(this.clickListener);

        return convertView;
    }
}
