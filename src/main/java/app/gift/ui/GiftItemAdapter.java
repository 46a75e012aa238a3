/*
 * Supplies the cell views for a ColumnGridAdapter grid of GiftInfo items. The base class asks for
 * the item count and, for each cell, for a view through getItemView. This class inflates a gift
 * cell once and caches its child views in an ItemViewHolder tag. On every call it rebinds the
 * title, order quantity, gold coin and thumbnail. Pixel paddings are computed once in the
 * constructor from dp values, and click listeners are attached by the base class, not here.
 */
package app.gift.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gift.model.GiftInfo;

import app.glide2.Glides;

import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;

import java.util.List;

public class GiftItemAdapter extends ColumnGridAdapter {
    private final LayoutInflater inflater;
    private List<GiftInfo> items;
    private final Context context;
    /**
     * Pixel sizes from NetworkUtils.dp2px stay fixed for the adapter's life. paddingOuter goes on
     * a cell's outer edge, smallPadding on the top and inner edge, and dividerWidth at the bottom.
     */
    private final int paddingOuter;
    private final int spacing;
    private final int smallPadding;
    private final int halfPadding;
    private final int dividerWidth;

    /**
     * Constructs a new adapter.
     *
     * @param context The context.
     */
    public GiftItemAdapter(Context context, List<GiftInfo> list) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference. getItemCount reports 0 when it is null.
        items = list;
        paddingOuter = NetworkUtils.dp2px(context, 16);
        spacing = NetworkUtils.dp2px(context, 4);
        smallPadding = NetworkUtils.dp2px(context, 2);
        halfPadding = NetworkUtils.dp2px(context, 2.5f);
        dividerWidth = NetworkUtils.dp2px(context, 1);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A null convertView means a new cell. A non-null one must be a view this method produced
        // earlier, because its tag is cast to ItemViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_home_category_list_item_subitem, parent, false);
            holder = new ItemViewHolder();
            holder.setRootLayout((LinearLayout)convertView.findViewById(R.id.layout_gift_category_list_item_subitem_root));
            holder.setThumbView((ImageView) convertView.findViewById(R.id.iv_gift_home_thumb));
            holder.setTitleView((TextView) convertView.findViewById(R.id.tv_gift_home_title));
            holder.setOrderQuantityView((TextView) convertView.findViewById(R.id.tv_gift_home_order_quantity));
            holder.setGoldCoinView((TextView) convertView.findViewById(R.id.tv_gift_home_gold_coin));
            holder.setGoldCoinOldView((TextView) convertView.findViewById(R.id.tv_gift_home_gold_coin_old));
            convertView.setTag(holder);
        }else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        // With the two columns GiftCategoryAdapter sets, even indexes fill the left cell and odd
        // ones the right, so the wide padding lands on the outer edge. For example, index 4 gets
        // paddingOuter on its left and index 5 gets it on its right.
        if(position % 2 == 0) {
            holder.getRootLayout().setPadding(paddingOuter, smallPadding, smallPadding, dividerWidth);
        }else {
            holder.getRootLayout().setPadding(smallPadding, smallPadding ,paddingOuter, dividerWidth);
        }
        // The base class requests only indexes below getItemCount, which is 0 for a null list, so
        // items is non-null here.
        final GiftInfo item = items.get(position);
        holder.getTitleView().setText(item.giftName);
        // The string resource serves as the String.format pattern, with orderQuantity as its
        // single argument.
        holder.getOrderQuantityView().setText(String.format(context.getString(R.string.gift_home_order_quantity_format), item.orderQuantity));
        holder.getGoldCoinView().setText(String.valueOf(item.goldCoin));
        if (!TextUtils.isEmpty(item.img)) {
            // The thumbnail's tag records the URL last requested for it. When a recycled cell
            // shows the same URL again, the load is skipped and the current image is kept.
            final String mTempThumbUrl = (String) holder.getThumbView().getTag();
            if (!item.img.equals(mTempThumbUrl)) {
                // The placeholder goes in first, so the previous gift's image is replaced before
                // the new load starts.
                holder.getThumbView().setImageResource(R.mipmap.app_default_thumb);
                Glides.withContext(context).load(item.img).into(holder.getThumbView());
                holder.getThumbView().setTag(item.img);
            }
        }else {
            // With no URL, the placeholder is shown and the tag is cleared. A later non-empty URL
            // then fails the equals check against null and always starts a load.
            holder.getThumbView().setImageResource(R.mipmap.app_default_thumb);
            holder.getThumbView().setTag(null);
        }
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal item positions. The base class passes this value on to the click listener.
        return position;
    }

    /**
     * Caches the child views found in one inflated gift cell, so a rebind skips the lookups.
     */
    static class ItemViewHolder {
        private ImageView thumbView;
        private TextView titleView;
        private TextView orderQuantityView;
        private TextView goldCoinView;
        private TextView goldCoinOldView;
        private LinearLayout rootLayout;

        ImageView getThumbView() {
            return thumbView;
        }

        LinearLayout getRootLayout() {
            return rootLayout;
        }

        TextView getGoldCoinView() {
            return goldCoinView;
        }

        TextView getOrderQuantityView() {
            return orderQuantityView;
        }

        TextView getTitleView() {
            return titleView;
        }

        void setThumbView(ImageView thumbView) {
            this.thumbView = thumbView;
        }

        void setRootLayout(LinearLayout rootLayout) {
            this.rootLayout = rootLayout;
        }

        void setGoldCoinView(TextView goldCoinView) {
            this.goldCoinView = goldCoinView;
        }

        void setGoldCoinOldView(TextView goldCoinOldView) {
            this.goldCoinOldView = goldCoinOldView;
        }

        void setOrderQuantityView(TextView orderQuantityView) {
            this.orderQuantityView = orderQuantityView;
        }

        void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }
    }
}
