/*
 * Supplies the cells of a two-column grid of recommended gifts to ColumnGridAdapter through
 * getItemCount and getItemView. Each cell shows a gift's name, a formatted order quantity, its
 * gold coin value and a thumbnail loaded with Glides, falling back to a default image. All pixel
 * sizes are computed once in the constructor. A cell's padding depends on whether its position is
 * even or odd, and the thumbnail height is fixed to a width derived from the screen.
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

/*
 * 订单成功推荐 数据适配器
 */
public class GiftRecommendAdapter extends ColumnGridAdapter {

    private Context context;
    /**
     * Padding on a cell's screen-edge side. innerPadding goes on top and on the side facing the
     * other column, and bottomPadding goes below.
     */
    private int outerPadding;
    private int verticalGap;
    private int tinyGap;
    private int itemWidth;
    private LayoutInflater inflater;

    private List<GiftInfo> items;

    private int innerPadding;
    private int bottomPadding;

    public GiftRecommendAdapter(Context c, List<GiftInfo> o) {
        super(c);
        context = c;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 36 dp is the horizontal padding of both columns added together: 16 + 2 on the left cell
        // and 2 + 16 on the right. Half of what remains is therefore the content width of one
        // cell. If dpToPx(36) returned 108 on a 1080-pixel-wide screen, itemWidth would be (1080 -
        // 108) / 2 = 486. Used as the thumbnail height, this gives square thumbnails when a cell's
        // content is that wide. Changing the paddings below without changing 36 breaks that match.
        itemWidth = (displayMetrics.widthPixels - NetworkUtils.dpToPx(context, 36)) / 2;
        inflater = LayoutInflater.from(c);
        items = o;

        outerPadding = NetworkUtils.dpToPx(c, 16f);
        verticalGap = NetworkUtils.dpToPx(c, 8f);
        tinyGap = NetworkUtils.dpToPx(c, 2.5f);
        innerPadding = NetworkUtils.dpToPx(c, 2f);
        bottomPadding = NetworkUtils.dpToPx(c, 1f);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        View row = view;
        GiftRecommendViewHolder holder;

        // Inflates the layout and caches its child views only when no row is offered for reuse.
        if (row == null) {
            row = inflater.inflate(R.layout.gift_order_success_recommend_list_item, parent, false);
            holder = new GiftRecommendViewHolder();
            GiftRecommendViewHolder.setRoot(holder, (LinearLayout) row.findViewById(R.id.layout_gift_all_goods_item_root));
            GiftRecommendViewHolder.setThumb(holder, (ImageView) row.findViewById(R.id.iv_gift_all_goods_thumb));
            GiftRecommendViewHolder.setTitle(holder, (TextView) row.findViewById(R.id.tv_gift_all_goods_title));
            GiftRecommendViewHolder.setOrderQuantity(holder, (TextView) row.findViewById(R.id.tv_gift_all_goods_order_quantity));
            GiftRecommendViewHolder.setGoldCoin(holder, (TextView) row.findViewById(R.id.tv_gift_all_goods_gold_coin));
            GiftRecommendViewHolder.setGoldCoinOld(holder, (TextView) row.findViewById(R.id.tv_gift_all_goods_gold_coin_old));

            row.setTag(holder);
        } else {
            holder = (GiftRecommendViewHolder) row.getTag();
        }


        // Even positions are laid out as the left column and odd positions as the right. Position
        // 4 gets the wide outer padding on its left, and position 5 gets it on its right. Padding
        // is set on every bind because a recycled row may come from the other column.
        if (position % 2 == 0) {
            // left column
            GiftRecommendViewHolder.getRoot(holder).setPadding(outerPadding, innerPadding, innerPadding, bottomPadding);
        } else {
            // right column
            GiftRecommendViewHolder.getRoot(holder).setPadding(innerPadding, innerPadding, outerPadding, bottomPadding);
        }

        // Rebuilt on each bind with the width filling the parent and the height set to itemWidth.
        // FrameLayout params are used, so the thumbnail is expected to sit in a FrameLayout.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
        GiftRecommendViewHolder.getThumb(holder).setLayoutParams(lp);

        GiftInfo item = items.get(position);

        GiftRecommendViewHolder.getTitle(holder).setText(item.giftName);
        // The string resource serves as a format pattern, with orderQuantity as its argument.
        String orderQuantity = String.format(context.getString(R.string.gift_all_goods_order_quantity_format), item.orderQuantity);
        GiftRecommendViewHolder.getOrderQuantity(holder).setText(orderQuantity);
        GiftRecommendViewHolder.getGoldCoin(holder).setText(item.goldCoin + "");
        // The placeholder covers the time while an image loads. An empty thumbIndex sets the
        // default image directly, so a recycled cell does not keep another gift's picture.
        if (!TextUtils.isEmpty(item.thumbIndex)) {
            Glides.withContext(context).load(item.thumbIndex).placeholder(R.mipmap.app_default_thumb).into(GiftRecommendViewHolder.getThumb(holder));
        } else {
            GiftRecommendViewHolder.getThumb(holder).setImageResource(R.mipmap.app_default_thumb);
        }

        return row;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only swaps the list reference. Cells that are already bound keep their content until they
     * are bound again.
     */
    public void setItems(List<GiftInfo> o) {
        items = o;
    }

    /**
     * Caches a cell's root, thumbnail and text views so rebinding skips view lookups.
     */
    static class GiftRecommendViewHolder {
        private ImageView thumb;
        private LinearLayout root;
        private TextView title;
        private TextView orderQuantity;
        private TextView goldCoin;
        private TextView goldCoinOld;

        static ImageView getThumb(GiftRecommendViewHolder holder) {
            return holder.thumb;
        }

        static LinearLayout getRoot(GiftRecommendViewHolder holder) {
            return holder.root;
        }

        static TextView getGoldCoin(GiftRecommendViewHolder holder) {
            return holder.goldCoin;
        }

        static TextView getOrderQuantity(GiftRecommendViewHolder holder) {
            return holder.orderQuantity;
        }

        static TextView getTitle(GiftRecommendViewHolder holder) {
            return holder.title;
        }

        static void setThumb(GiftRecommendViewHolder holder, ImageView thumb) {
            holder.thumb = thumb;
        }

        static void setRoot(GiftRecommendViewHolder holder, LinearLayout root) {
            holder.root = root;
        }

        static void setGoldCoin(GiftRecommendViewHolder holder, TextView goldCoin) {
            holder.goldCoin = goldCoin;
        }

        static void setGoldCoinOld(GiftRecommendViewHolder holder, TextView goldCoinOld) {
            holder.goldCoinOld = goldCoinOld;
        }

        static void setOrderQuantity(GiftRecommendViewHolder holder, TextView orderQuantity) {
            holder.orderQuantity = orderQuantity;
        }

        static void setTitle(GiftRecommendViewHolder holder, TextView title) {
            holder.title = title;
        }
    }
}
