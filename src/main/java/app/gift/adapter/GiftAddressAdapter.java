/*
 * Binds a list of addresses to rows that show the name, phone, full region text and a
 * default-address radio. It records a checked flag per row in a map keyed by the row position as a
 * string. getView fills defaults on each item, forces rows whose item is the default to checked,
 * writes false for rows with no flag, and colours the default label to match. The header, radio,
 * default label, edit and delete views of each row all carry the row position as a tag and share
 * the one listener passed in, so the owner decides what a click means.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.gift.model.AddressInfo;
import app.gift.util.GiftJsonParser;

import cn.dorvebex.guideline.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址列表适配器
 */
public class GiftAddressAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        LinearLayout headerLayout;
        TextView nameView;
        TextView mobileView;
        TextView detailView;
        RadioButton defaultRadio;
        TextView defaultValueView;
        TextView editView;
        TextView deleteView;
    }
    private final Context context;
    private final LayoutInflater inflater;
    private List<AddressInfo> items;
    /**
     * Keys are positions as strings, e.g. "3"; a missing key counts as unchecked and is replaced
     * with false when that row is drawn.
     */
    private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    private final View.OnClickListener clickListener;

    public GiftAddressAdapter(Context context, List<AddressInfo> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    public Map<String, Boolean> getCheckedStates(){
        return this.checkedStates;
    }

    public void setItems(List<AddressInfo> items) {
        this.items = items;
    }

    /**
     * Replaces the map instance, so changes made through a map taken earlier from getCheckedStates
     * no longer reach this adapter.
     */
    public void setCheckedStates(Map<String, Boolean> states){
        this.checkedStates = states;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        if(this.items == null){
            return 0;
        }else{
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items; callers find a row through the position tags set in
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = this.inflater.inflate(R.layout.gift_address_list_item, parent, false);
            holder = new ViewHolder();
            holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.layout_gift_address_list_item_header);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            holder.mobileView = (TextView) convertView.findViewById(R.id.address_mobile);
            holder.detailView = (TextView) convertView.findViewById(R.id.address_detail);
            holder.defaultRadio = (RadioButton) convertView.findViewById(R.id.address_default);
            holder.defaultValueView = (TextView) convertView.findViewById(R.id.address_default_value);
            holder.editView = (TextView) convertView.findViewById(R.id.address_edit);
            holder.deleteView = (TextView) convertView.findViewById(R.id.address_del);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        AddressInfo item = items.get(position);
        // Applied to the item on every bind, before any of its fields are read below.
        GiftJsonParser.fillDefaults(item);

        // Joined without a separator, e.g. region "A" and detail "B" give "AB".
        String fullRegion = item.fullRegion+item.addressDetail;

        holder.nameView.setText(item.realName);
        holder.mobileView.setText(item.mobile);
        holder.detailView.setText(fullRegion);

        // 设置默认地址的单选
        if(item.isDefault == 1){
            // Only ever sets true here, so a row whose item is the default is checked again on
            // each redraw, whatever the map held before.
            this.checkedStates.put(String.valueOf(position), true);
        }
        // 设置默认地址的单选和默认值文字颜色
        boolean checked;
        // The null check comes first because unboxing a missing Boolean would throw a
        // NullPointerException.
        if(this.checkedStates.get(String.valueOf(position)) != null && this.checkedStates.get(String.valueOf(position))){
            checked = true;
            holder.defaultValueView.setTextColor(ContextCompat.getColor(this.context, R.color.gift_text_blue_color));
        }else{
            checked = false;
            // Writing false gives every drawn row a key, so the owner finds an entry for each
            // position that has been shown.
            this.checkedStates.put(String.valueOf(position), false);
            holder.defaultValueView.setTextColor(ContextCompat.getColor(this.context, R.color.gift_text_light_color));
        }

        // The shared listener tells rows apart by these tags; each bind overwrites them because
        // views are recycled across positions.
        holder.headerLayout.setTag(position);
        holder.defaultRadio.setTag(position);
        holder.defaultValueView.setTag(position);
        holder.editView.setTag(position);
        holder.deleteView.setTag(position);

        holder.headerLayout.setOnClickListener(this.clickListener);
        // Set on every bind because a recycled view still shows the state of the row it last
        // displayed.
        holder.defaultRadio.setChecked(checked);
        holder.defaultRadio.setOnClickListener(this.clickListener);
        holder.defaultValueView.setOnClickListener(this.clickListener);
        holder.editView.setOnClickListener(this.clickListener);
        holder.deleteView.setOnClickListener(this.clickListener);
        return convertView;
    }
}
