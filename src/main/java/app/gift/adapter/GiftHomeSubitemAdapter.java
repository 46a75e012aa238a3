/*
 * Fills the grid cells of one home-page category with gift cards showing name, order count,
 * gold-coin price and thumbnail, on top of ColumnGridAdapter. Cells reuse their holders and get
 * padding by position parity so that each of the two columns has the wide gap on its outer edge.
 * Thumbnails load through Glides using the context, and the requested URL is kept in the image
 * view's tag so an unchanged image is not reloaded. Unlike GiftAllGoodsAdapter, it returns the
 * gift as the item and the position as the id.
 */
package app.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gift.model.GiftInfo;
import app.gift.ui.ColumnGridAdapter;
import app.glide2.Glides;
import app.util2.NetworkUtils;

import cn.dorvebex.guideline.android.R;

import java.util.List;

public class GiftHomeSubitemAdapter extends ColumnGridAdapter {

    /**
     * Caches a cell's views for reuse.
     */
    static class ViewHolder {
        private LinearLayout rootLayout;
        private ImageView thumbView;
        private TextView titleView;
        private TextView quantityView;
        private TextView goldCoinView;
        private TextView oldGoldCoinView;
    }

    private final LayoutInflater inflater;
    private final Context context;
    private List<GiftInfo> items;
    private final int outerPadding;
    private final int innerSpacing;
    private final int innerPadding;
    private final int gapSpacing;
    private final int bottomPadding;

    public GiftHomeSubitemAdapter(Context context, List<GiftInfo> items) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.outerPadding = NetworkUtils.dpToPx(context, 16);
        this.innerSpacing = NetworkUtils.dpToPx(context, 4);
        this.innerPadding = NetworkUtils.dpToPx(context, 2);
        this.gapSpacing = NetworkUtils.dpToPx(context, 2.5f);
        this.bottomPadding = NetworkUtils.dpToPx(context, 1);
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gift_home_category_list_item_subitem, parent, false);
            holder = new ViewHolder();
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.layout_gift_category_list_item_subitem_root);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_gift_home_thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_gift_home_title);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_gift_home_order_quantity);
            holder.goldCoinView = (TextView) convertView.findViewById(R.id.tv_gift_home_gold_coin);
            holder.oldGoldCoinView = (TextView) convertView.findViewById(R.id.tv_gift_home_gold_coin_old);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Even positions sit in the left column with the 16 dp outer padding on the left, odd ones
        // on the right; e.g. position 3 is the right cell of the second row.
        if (position % 2 ==0) {
            holder.rootLayout.setPadding(outerPadding, innerPadding, innerPadding, bottomPadding);
        } else {
            holder.rootLayout.setPadding(innerPadding, innerPadding, outerPadding, bottomPadding);
        }
        GiftInfo gift = this.items.get(position);
        holder.titleView.setText(gift.giftName);
        holder.quantityView.setText(String.format(context.getString(R.string.gift_home_order_quantity_format), gift.orderQuantity));
        // String.valueOf keeps the int from being taken as a string resource id.
        holder.goldCoinView.setText(String.valueOf(gift.goldCoin));
        final String thumbUrl = gift.thumbIndex;
        if (!TextUtils.isEmpty(thumbUrl)) {
            // Null when nothing has been loaded into this view yet or its last cell had no
            // thumbnail.
            String loadedUrl = (String) holder.thumbView.getTag();
            // 只有在未加载或URL不同时才加载图片
            if (!thumbUrl.equals(loadedUrl)) {
                // The placeholder goes in first so a recycled cell does not briefly show the
                // previous gift's image.
                holder.thumbView.setImageResource(R.mipmap.app_default_thumb);
                Glides.withContext(context)
                        .load(thumbUrl)
                        .into(holder.thumbView);
                holder.thumbView.setTag(thumbUrl);
            }
        } else {
            holder.thumbView.setImageResource(R.mipmap.app_default_thumb);
            // Reset so the next cell with any URL loads it.
            holder.thumbView.setTag(null);
        }

        return convertView;
    }
}
