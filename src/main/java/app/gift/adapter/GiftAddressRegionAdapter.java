/*
 * Shows regions as single text rows holding each region's name; setRegions swaps the list, and a
 * null list shows no rows.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.gift.model.RegionInfo;

import cn.dorvebex.guideline.android.R;

import java.util.ArrayList;

/**
 * 地区列表适配器
 */
public class GiftAddressRegionAdapter extends BaseAdapter {
    // UI控件
    class ViewHolder{
        TextView regionView;
    }
    private final LayoutInflater inflater;
    private final Context context;
    private ArrayList<RegionInfo> regions;

    public GiftAddressRegionAdapter(Context context, ArrayList<RegionInfo> regions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.regions = regions;
    }

    /**
     * 设置regions
     * @param regions ArrayList<RegionInfo>
     */
    public void setRegions(ArrayList<RegionInfo> regions) {
        this.regions = regions;
    }

    @Override
    public int getCount() {
        if(this.regions == null){
            return 0;
        }else{
            return this.regions.size();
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
        // A new row and holder are inflated on every call; convertView is not reused.
        View view = this.inflater.inflate(R.layout.gift_address_region_list_item, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.regionView = (TextView) view.findViewById(R.id.address_region_item);
        view.setTag(holder);
        // 设置显示内容
        RegionInfo region = this.regions.get(position);
        holder.regionView.setText(region.name);
        return view;
    }
}
