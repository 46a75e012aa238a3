/*
 * Shows the order items being edited as a list. Each row has the gift's thumbnail, name, unit
 * price in gold coins, and count formatted through the gift_order_edit_item_count string. getView
 * inflates a row once, caches its four child views in a GiftOrderEditHolder stored as the view's
 * tag, and rebinds them from the item at the given position on each call. Unlike the detail
 * adapter, there is no divider or totals footer.
 */
package app.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.glide2.Glides;
import app.gift.model.OrderItem;

import cn.dorvebex.guideline.android.R;

import java.util.List;

public class GiftOrderEditAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Read directly on each bind; a null list yields zero rows.
     */
    private List<OrderItem> items;
    public GiftOrderEditAdapter(Context context,List<OrderItem> items){
        this.context=context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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
        GiftOrderEditHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_order_edit_list_item,parent,false);
            viewHolder=new GiftOrderEditHolder();
            GiftOrderEditHolder.setThumbView(viewHolder, (ImageView) convertView.findViewById(R.id.iv_gift_order_item_thumb));
            GiftOrderEditHolder.setNameView(viewHolder, (TextView)convertView.findViewById(R.id.tv_gift_order_item_name));
            GiftOrderEditHolder.setGoldCoinView(viewHolder, (TextView)convertView.findViewById(R.id.tv_gift_order_item_goin_coin));
            GiftOrderEditHolder.setCountView(viewHolder, (TextView) convertView.findViewById(R.id.tv_gift_order_item_count));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GiftOrderEditHolder) convertView.getTag();
        }
        // Each item needs a non-null gift, whose name and thumb index are read without any
        // fallback.
        OrderItem item=items.get(position);
        GiftOrderEditHolder.getNameView(viewHolder).setText(item.gift.giftName);
        // Shows only the per-unit price. No line total of count times price is computed here.
        GiftOrderEditHolder.getGoldCoinView(viewHolder).setText(String.valueOf(item.priceGoldCoin));
        GiftOrderEditHolder.getCountView(viewHolder).setText(String.format(context.getString(R.string.gift_order_edit_item_count), item.count));
        if (!TextUtils.isEmpty(item.gift.thumbIndex)) {
            // The default image is set first, so a recycled row does not show the prior gift while
            // the load runs. The thumb is reloaded on every bind, whatever the tag holds.
            GiftOrderEditHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
            Glides.withContext(context).load(item.gift.thumbIndex).placeholder(R.mipmap.app_default_thumb).into(GiftOrderEditHolder.getThumbView(viewHolder));
            GiftOrderEditHolder.getThumbView(viewHolder).setTag(item.gift.thumbIndex);
        } else {
            GiftOrderEditHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
            // A null tag marks the view as having no loaded thumb.
            GiftOrderEditHolder.getThumbView(viewHolder).setTag(null);
        }
        return convertView;
    }
    /**
     * Holds a row's views after inflation, so rebinding skips findViewById. Only the static
     * accessors read or write its fields.
     */
    static class GiftOrderEditHolder {
        private ImageView thumbView;
        private TextView nameView;
        private TextView goldCoinView;
        private TextView countView;

        static ImageView getThumbView(GiftOrderEditHolder viewHolder) {
            return viewHolder.thumbView;
        }

        static TextView getCountView(GiftOrderEditHolder viewHolder) {
            return viewHolder.countView;
        }

        static TextView getGoldCoinView(GiftOrderEditHolder viewHolder) {
            return viewHolder.goldCoinView;
        }

        static TextView getNameView(GiftOrderEditHolder viewHolder) {
            return viewHolder.nameView;
        }
        static void setThumbView(GiftOrderEditHolder viewHolder,ImageView i){
            viewHolder.thumbView = i;
        }
        static void setCountView(GiftOrderEditHolder viewHolder,TextView t){
            viewHolder.countView = t;
        }
        static void setGoldCoinView(GiftOrderEditHolder viewHolder,TextView t){
            viewHolder.goldCoinView = t;
        }
        static void setNameView(GiftOrderEditHolder viewHolder,TextView t){
            viewHolder.nameView = t;
        }
    }
}
