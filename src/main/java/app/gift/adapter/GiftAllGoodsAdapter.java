/*
 * Lays out goods as cards in a two-column grid built on ColumnGridAdapter, showing each gift's
 * name, order count, gold-coin price and thumbnail. The constructor turns dp sizes into pixels
 * once and derives the column width from the screen width. getItemView reuses card holders, pads
 * each card by its column and sizes the thumbnail to the column width. Thumbnails load through
 * Glides, with the requested URL kept in the image view's tag so a recycled card reloads only when
 * its URL changes.
 */
package app.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gift.model.GiftInfo;
import app.gift.ui.ColumnGridAdapter;
import app.glide2.Glides;
import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/**
 * 所有商品列表
 */
public class GiftAllGoodsAdapter extends ColumnGridAdapter {
    /**
     * Holds a card's views so recycled cards skip findViewById.
     */
    static class ViewHolder {
        private LinearLayout rootLayout;
        private ImageView thumbView;
        private TextView titleView;
        private TextView quantityView;
        private TextView goldCoinView;
        private TextView oldGoldCoinView;
    }
    private final Context context;
    private final LayoutInflater inflater;
    private List<GiftInfo> items;
    private final int outerPadding;
    private final int innerSpacing;
    private final int innerPadding;
    private final int bottomPadding;
    /**
     * Pixel width of one column, also used as the thumbnail height.
     */
    private final int itemWidth;

    public GiftAllGoodsAdapter(Context context, List<GiftInfo> items) {
        super(context);
        this.context = context;
        // 计算 item 高宽 (2列网格)
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int padding = NetworkUtils.dpToPx(context, 32); // dp
        // The 32 dp matches the 16 dp outer padding on both sides; e.g. a 1080 px screen where 32
        // dp is 96 px gives (1080 - 96) / 2 = 492 px per column, with integer division dropping
        // any odd pixel.
        this.itemWidth = (screenWidth - padding) / 2;

        this.inflater = LayoutInflater.from(context);
        this.items = items;

        this.outerPadding = NetworkUtils.dpToPx(context, 16);
        this.innerSpacing = NetworkUtils.dpToPx(context, 2.5f);
        this.innerPadding = NetworkUtils.dpToPx(context, 2);
        this.bottomPadding = NetworkUtils.dpToPx(context, 1);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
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
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.gift_list_item, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout_gift_all_goods_item_root);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_gift_all_goods_thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_gift_all_goods_title);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_gift_all_goods_order_quantity);
            holder.goldCoinView = (TextView) convertView.findViewById(R.id.tv_gift_all_goods_gold_coin);
            holder.oldGoldCoinView = (TextView) convertView.findViewById(R.id.tv_gift_all_goods_gold_coin_old);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Parity gives the column: even positions are left cards with the 16 dp outer gap on the
        // left, odd ones are right cards with it on the right, and inner edges get only 2 dp.
        if (position % 2 ==0) {
            holder.rootLayout.setPadding(outerPadding, innerPadding, innerPadding, bottomPadding);
        } else {
            holder.rootLayout.setPadding(innerPadding, innerPadding, outerPadding, bottomPadding);
        }

        // 图片显示
        FrameLayout.LayoutParams giftCategoryItemThumbLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemWidth);
        holder.thumbView.setLayoutParams(giftCategoryItemThumbLp);

        GiftInfo gift = this.items.get(position);
        holder.titleView.setText(gift.giftName);
        holder.quantityView.setText(String.format(context.getString(R.string.gift_all_goods_order_quantity_format), gift.orderQuantity));
        // Appending "" makes a String, since a bare int passed to setText would be read as a
        // resource id.
        holder.goldCoinView.setText(gift.goldCoin+"");

        if (!TextUtils.isEmpty(gift.thumbIndex)) {
            // The tag holds the URL last requested for this view, or null.
            String loadedUrl = (String) holder.thumbView.getTag();
            // 只有在未加载或URL不同时才加载图片
            if (!gift.thumbIndex.equals(loadedUrl)) {
                // The placeholder goes in first so a recycled card does not show the previous
                // gift's image while the new one loads.
                holder.thumbView.setImageResource(R.mipmap.app_default_thumb);
                Glides.withView(holder.thumbView)
                        .load(gift.thumbIndex)
                        .into(holder.thumbView);
                holder.thumbView.setTag(gift.thumbIndex);
            }
        } else {
            holder.thumbView.setImageResource(R.mipmap.app_default_thumb);
            // Clearing the tag makes the next non-empty URL load in this view.
            holder.thumbView.setTag(null);
        }
        return convertView;
    }

    /**
     * Only swaps the list; it does not itself refresh the shown cards.
     */
    public void setItems(List<GiftInfo> items) {
        this.items = items;
    }
}
