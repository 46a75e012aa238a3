/*
 * Lists the order items of one gift order, where each row shows the gift's thumbnail, name, unit
 * price in gold coins and a formatted count. Every row layout also holds a divider and a summary
 * footer. getView shows the divider on every row except the last, and shows the footer only on the
 * last row. There it fills in the order's total quantity and total gold coins, summed over the
 * whole list. Row views are inflated once, cached in a GiftOrderDetailHolder kept as the view's
 * tag, and rebound on every call.
 */
package app.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.glide2.Glides;
import app.gift.model.OrderItem;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/**
 * 表示一个礼品订单下面，一个订单项
 */
public class GiftOrderDetailAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<OrderItem> items;

    public GiftOrderDetailAdapter(Context context, List<OrderItem> items){

        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No OrderItem is exposed through the adapter for any position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftOrderDetailHolder viewHolder;
        //判断view需要初始化
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_order_detail_list_item,parent,false);
            viewHolder=new GiftOrderDetailHolder();
            GiftOrderDetailHolder.setThumbView(viewHolder, (ImageView) convertView.findViewById(R.id.iv_gift_order_detail_item_thumb));
            GiftOrderDetailHolder.setNameView(viewHolder, (TextView)convertView.findViewById(R.id.tv_gift_order_detail_item_name));
            GiftOrderDetailHolder.setGoldCoinView(viewHolder, (TextView)convertView.findViewById(R.id.tv_gift_order_detail_item_goin_coin));
            GiftOrderDetailHolder.setQuantityView(viewHolder, (TextView) convertView.findViewById(R.id.tv_gift_order_detail_item_quantity));
            GiftOrderDetailHolder.setDividerView(viewHolder, convertView.findViewById(R.id.view_order_detail_list_item_divider));
            GiftOrderDetailHolder.setBottomLayout(viewHolder, (LinearLayout) convertView.findViewById(R.id.layout_order_detail_list_item_bottom));
            GiftOrderDetailHolder.setTotalQuantityView(viewHolder, (TextView) convertView.findViewById(R.id.tv_gift_order_detail_gift_total_quantity));
            GiftOrderDetailHolder.setTotalGoldCoinView(viewHolder, (TextView) convertView.findViewById(R.id.tv_gift_order_detail_total_gold_coin));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GiftOrderDetailHolder) convertView.getTag();
        }
        //填充数据  1.填充view
        OrderItem item=items.get(position);
        GiftOrderDetailHolder.getNameView(viewHolder).setText(item.gift.giftName);
        GiftOrderDetailHolder.getGoldCoinView(viewHolder).setText(String.valueOf(item.priceGoldCoin));
        // The count is formatted into the gift_order_edit_item_count string resource, the same one
        // GiftOrderEditAdapter uses.
        GiftOrderDetailHolder.getQuantityView(viewHolder).setText(String.format(context.getString(R.string.gift_order_edit_item_count), item.count));

        //填充数据  2.填充ImageView
        if (!TextUtils.isEmpty(item.gift.thumbIndex)) {
            // The image is reset to the default and reloaded on every bind. The tag is written but
            // never compared in this class, so a recycled row cannot keep a stale image.
            GiftOrderDetailHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
            Glides.withContext(context).load(item.gift.thumbIndex).placeholder(R.mipmap.app_default_thumb).into(GiftOrderDetailHolder.getThumbView(viewHolder));
            GiftOrderDetailHolder.getThumbView(viewHolder).setTag(item.gift.thumbIndex);
        } else {
            GiftOrderDetailHolder.getThumbView(viewHolder).setImageResource(R.mipmap.app_default_thumb);
            GiftOrderDetailHolder.getThumbView(viewHolder).setTag(null);
        }

        //填充数据  3.填充分割线和底部
        if(position < items.size() -1){
            GiftOrderDetailHolder.getDividerView(viewHolder).setVisibility(View.VISIBLE);
            GiftOrderDetailHolder.getBottomLayout(viewHolder).setVisibility(View.GONE);
        }else{
            GiftOrderDetailHolder.getDividerView(viewHolder).setVisibility(View.GONE);
            GiftOrderDetailHolder.getBottomLayout(viewHolder).setVisibility(View.VISIBLE);
            int countTotal = 0;
            int goldCoinTotal = 0;
            // The totals cover every item in the list, not only the visible rows. For example,
            // count 2 at 100 coins plus count 1 at 50 coins gives a total quantity of 3 and 2*100
            // + 1*50 = 250 coins.
            if (items != null && items.size() > 0) {
                for(OrderItem item1 : items){
                    countTotal += item1.count;
                    goldCoinTotal += item1.count * item1.priceGoldCoin;
                }
            }
            // The quantity goes through the gift_order_list_item_gift_count format, while the coin
            // total is shown as a bare number.
            GiftOrderDetailHolder.getTotalQuantityView(viewHolder).setText(String.format(context.getString(R.string.gift_order_list_item_gift_count), countTotal));
            GiftOrderDetailHolder.getTotalGoldCoinView(viewHolder).setText(String.valueOf(goldCoinTotal));
        }
        return convertView;
    }
    /**
     * Caches a row's eight child views, so findViewById runs only when the row is first inflated.
     * Only the static accessors below reach its fields.
     */
    static class GiftOrderDetailHolder {
        private ImageView thumbView;
        private TextView nameView;
        private TextView goldCoinView;
        private TextView quantityView;
        private TextView totalQuantityView;
        private TextView totalGoldCoinView;
        private View dividerView;
        private LinearLayout bottomLayout;

        static ImageView getThumbView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.thumbView;
        }

        static LinearLayout getBottomLayout(GiftOrderDetailHolder viewHolder) {
            return viewHolder.bottomLayout;
        }

        static TextView getTotalQuantityView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.totalQuantityView;
        }

        static TextView getGoldCoinView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.goldCoinView;
        }
        static TextView getNameView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.nameView;
        }
        static TextView getQuantityView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.quantityView;
        }

        static TextView getTotalGoldCoinView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.totalGoldCoinView;
        }

        static View getDividerView(GiftOrderDetailHolder viewHolder) {
            return viewHolder.dividerView;
        }

        static void setThumbView(GiftOrderDetailHolder viewHolder,ImageView i){
            viewHolder.thumbView = i;
        }
        static void setBottomLayout(GiftOrderDetailHolder viewHolder,LinearLayout l){
            viewHolder.bottomLayout = l;
        }
        static void setTotalQuantityView(GiftOrderDetailHolder viewHolder,TextView t){
            viewHolder.totalQuantityView = t;
        }
        static void setGoldCoinView(GiftOrderDetailHolder viewHolder,TextView t){
            viewHolder.goldCoinView = t;
        }
        static void setNameView(GiftOrderDetailHolder viewHolder,TextView t){
            viewHolder.nameView = t;
        }
        static void setQuantityView(GiftOrderDetailHolder viewHolder,TextView t){
            viewHolder.quantityView = t;
        }
        static void setTotalGoldCoinView(GiftOrderDetailHolder viewHolder,TextView t){
            viewHolder.totalGoldCoinView = t;
        }
        static void setDividerView(GiftOrderDetailHolder viewHolder,View v){
            viewHolder.dividerView = v;
        }
    }
}
