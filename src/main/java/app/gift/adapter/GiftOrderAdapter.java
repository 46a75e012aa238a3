/*
 * Drives an expandable list of orders in which each group is one order and each child is one gift
 * line in that order. A group is drawn as a header showing a prefixed order number and the status
 * text from GiftJsonParser.orderStatusText. The last child of an order also shows the order's
 * totals and a row of action buttons, chosen by comparing that same status text against four fixed
 * values. Every button shares the click listener passed to the constructor and carries its group
 * position as a keyed tag, so the listener can find the order it acts on. Child rows are recycled
 * through a holder, so resetButtons hides and restyles every button before the status logic turns
 * some of them back on.
 */
package app.gift.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.gift.model.GiftInfo;
import app.gift.model.OrderInfo;
import app.gift.model.OrderItem;
import app.gift.util.GiftJsonParser;
import app.glide2.Glides;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/*
 * 订单列表 适配器
 */
public class GiftOrderAdapter extends BaseExpandableListAdapter {

    /**
     * Single handler for all six action buttons. It has to read the group-position tag to tell
     * which order was tapped.
     */
    private View.OnClickListener clickListener;

    private Context context;
    private LayoutInflater inflater;

    /**
     * One entry per group. It may be null, which the count methods treat as no orders.
     */
    private List<OrderInfo> orders;

    public GiftOrderAdapter(Context c, List<OrderInfo> o, View.OnClickListener clickListener) {
        context = c;
        orders = o;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(c);
        // The color lists and drawable ids are resolved once here and reused on every bind.
        // resetButtons applies the default pair to every button, and the highlight pair goes only
        // to the confirm button.
        textColorDefault = ContextCompat.getColorStateList(context, R.color.gift_order_list_item_btn_default_color);
        textColorHightlight = ContextCompat.getColorStateList(context, R.color.gift_order_list_item_btn_color);
        bgDefault = R.drawable.gift_order_list_item_default_btn;
        bgHightlight = R.drawable.gift_order_list_item_btn;
    }

    private ColorStateList textColorDefault;
    private ColorStateList textColorHightlight;
    private int bgDefault;
    private int bgHightlight;

    /**
     * Puts the action area of a reused row into its base state. It hides the action layout and all
     * six buttons, gives each button the default background and text color, tags each with this
     * groupPosition and attaches the shared listener. It must run before the status checks in
     * getChildView, which only switch things on. Without it, a row recycled from a shipped order
     * could still show a highlighted confirm button under a closed order.
     */
    private void resetButtons(GiftOrderViewHolder holder, int groupPosition) {
        GiftOrderViewHolder.getActionLayout(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getCancelButton(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getDeleteButton(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getConfirmButton(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getCommentButton(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getLogisticsButton(holder).setVisibility(View.GONE);
        GiftOrderViewHolder.getBuyAgainButton(holder).setVisibility(View.GONE);

        GiftOrderViewHolder.getCancelButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getCancelButton(holder).setTextColor(textColorDefault);

        GiftOrderViewHolder.getDeleteButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getDeleteButton(holder).setTextColor(textColorDefault);

        GiftOrderViewHolder.getConfirmButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getConfirmButton(holder).setTextColor(textColorDefault);

        GiftOrderViewHolder.getCommentButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getCommentButton(holder).setTextColor(textColorDefault);

        GiftOrderViewHolder.getLogisticsButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getLogisticsButton(holder).setTextColor(textColorDefault);

        GiftOrderViewHolder.getBuyAgainButton(holder).setBackgroundResource(bgDefault);
        GiftOrderViewHolder.getBuyAgainButton(holder).setTextColor(textColorDefault);

        // The tag is stored under a resource-id key so it does not clash with other tags on the
        // button. The listener reads this value back to pick the order.
        GiftOrderViewHolder.getCancelButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);
        GiftOrderViewHolder.getDeleteButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);
        GiftOrderViewHolder.getConfirmButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);
        GiftOrderViewHolder.getCommentButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);
        GiftOrderViewHolder.getLogisticsButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);
        GiftOrderViewHolder.getBuyAgainButton(holder).setTag(R.id.gift_order_list_item_tag_group_position, groupPosition);

        GiftOrderViewHolder.getCancelButton(holder).setOnClickListener(clickListener);
        GiftOrderViewHolder.getDeleteButton(holder).setOnClickListener(clickListener);
        GiftOrderViewHolder.getConfirmButton(holder).setOnClickListener(clickListener);
        GiftOrderViewHolder.getCommentButton(holder).setOnClickListener(clickListener);
        GiftOrderViewHolder.getLogisticsButton(holder).setOnClickListener(clickListener);
        GiftOrderViewHolder.getBuyAgainButton(holder).setOnClickListener(clickListener);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no orders or the order has no item list, and otherwise
        // returns the item at childPosition.
        if (orders == null)
            return null;

        List<OrderItem> items = orders.get(groupPosition).items;
        if (items == null)
            return null;

        return items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change whenever the list changes; hasStableIds returns
        // false to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        GiftOrderViewHolder holder;
        // Only the first inflation runs the fourteen view lookups; later binds take them from the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.gift_order_list_item_gift, parent, false);
            holder = new GiftOrderViewHolder();
            GiftOrderViewHolder.setThumb(holder, (ImageView) view.findViewById(R.id.iv_order_gift_item_thumb));
            GiftOrderViewHolder.setName(holder, (TextView) view.findViewById(R.id.tv_order_gift_item_giftname));
            GiftOrderViewHolder.setPrice(holder, (TextView) view.findViewById(R.id.tv_order_gift_item_gold_coin));
            GiftOrderViewHolder.setOrderCount(holder, (TextView) view.findViewById(R.id.tv_order_gift_item_order_count));

            GiftOrderViewHolder.setBottomLayout(holder, (LinearLayout) view.findViewById(R.id.layout_gift_order_item_bottom));
            GiftOrderViewHolder.setTotalQuantity(holder, (TextView) view.findViewById(R.id.tv_gift_order_item_gift_total_quantity));
            GiftOrderViewHolder.setTotalGold(holder, (TextView) view.findViewById(R.id.tv_gift_order_list_item_total_gold_coin));

            GiftOrderViewHolder.setCancelButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_cancel_order));
            GiftOrderViewHolder.setDeleteButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_delete_order));
            GiftOrderViewHolder.setConfirmButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_confirm_receive));
            GiftOrderViewHolder.setCommentButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_comment));
            GiftOrderViewHolder.setLogisticsButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_check_logistics));
            GiftOrderViewHolder.setBuyAgainButton(holder, (Button) view.findViewById(R.id.btn_gift_order_list_item_buy_again));
            GiftOrderViewHolder.setActionLayout(holder, (LinearLayout) view.findViewById(R.id.layout_action));

            view.setTag(holder);
        } else {
            holder = (GiftOrderViewHolder) view.getTag();
        }

        //
        // setup view
        //
        OrderInfo order = orders.get(groupPosition);
        OrderItem orderItem = order.items.get(childPosition);

        // An empty thumbIndex clears the image so a recycled row does not keep the previous gift's
        // thumbnail.
        if (!TextUtils.isEmpty(orderItem.gift.thumbIndex)) {
            Glides.withContext(context).load(orderItem.gift.thumbIndex).into(GiftOrderViewHolder.getThumb(holder));
        } else {
            GiftOrderViewHolder.getThumb(holder).setImageDrawable(null);
        }

        GiftOrderViewHolder.getName(holder).setText(orderItem.gift.giftName);
        GiftOrderViewHolder.getPrice(holder).setText(String.valueOf(orderItem.priceGoldCoin));

        // The string resource is used as a format pattern, with the item's count as its argument.
        String format = context.getString(R.string.gift_order_list_item_count);
        GiftOrderViewHolder.getOrderCount(holder).setText(String.format(format, orderItem.count));

        //
        // 订单最后一项，底部显示合计和操作按钮
        //
        if (order.items.size() == childPosition + 1) {
            // 清除按钮的样式以及状态
            resetButtons(holder, groupPosition);

            // This block runs only for the last item of the order. With three items, childPosition
            // 2 satisfies size == childPosition + 1 and gets the totals and buttons, while
            // positions 0 and 1 take the else branch and hide the bottom layout.
            GiftOrderViewHolder.getBottomLayout(holder).setVisibility(View.VISIBLE);
            // The totals come from the order's own totalQuantity and totalGoldCoin fields, not
            // from summing the items shown above.
            GiftOrderViewHolder.getTotalQuantity(holder).setText(String.format(context.getString(R.string.gift_order_list_item_gift_count), orders.get(groupPosition).totalQuantity));
            GiftOrderViewHolder.getTotalGold(holder).setText(String.valueOf(orders.get(groupPosition).totalGoldCoin));

            // The group header is filled by the same helper, so the header text and the buttons
            // beneath it follow one status value.
            String orderStatus = GiftJsonParser.orderStatusText(order);

            // an order holding any gift with a positive virtual flag counts as virtual
            boolean isVirtualGift = false;
            // A null gift is skipped. virtualTypeId is unboxed, though, so it must be set on every
            // non-null gift.
            if (order.items != null) {
                // The scan stops at the first match. If no gift has a positive virtualTypeId, the
                // order stays non-virtual and can show the logistics button.
                for (OrderItem item : order.items) {
                    GiftInfo gift = item.gift;
                    if (gift != null && gift.virtualTypeId.intValue() > 0) {
                        isVirtualGift = true;
                        break;
                    }
                }
            }

            // Only these four status texts get buttons. Any other text leaves the action layout
            // and every button hidden, as resetButtons left them. Matching is exact through
            // TextUtils.equals, so these literals must stay identical to what orderStatusText
            // returns.
            if (TextUtils.equals(orderStatus, "等待卖家发货")) {
                // 等待卖家发货
                if (order.orderState == 0) {
                    // For an order waiting to be shipped, the cancel button and the action row
                    // that holds it appear only when orderState is 0. With any other state the
                    // whole action layout stays hidden.
                    GiftOrderViewHolder.getActionLayout(holder).setVisibility(View.VISIBLE);
                    GiftOrderViewHolder.getCancelButton(holder).setVisibility(View.VISIBLE);
                } else {
                    GiftOrderViewHolder.getCancelButton(holder).setVisibility(View.GONE);
                }

            } else if (TextUtils.equals(orderStatus, "交易关闭")) {
                // 交易关闭
                GiftOrderViewHolder.getActionLayout(holder).setVisibility(View.VISIBLE);
                // A closed order offers only the buy-again button.
                GiftOrderViewHolder.getBuyAgainButton(holder).setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderStatus, "卖家已发货")) {
                // 卖家已发货
                GiftOrderViewHolder.getActionLayout(holder).setVisibility(View.VISIBLE);
                GiftOrderViewHolder.getConfirmButton(holder).setVisibility(View.VISIBLE);
                // For a shipped order, confirm-receipt is the one highlighted button. Logistics is
                // added only for non-virtual orders, and buy-again is shown in every case.
                GiftOrderViewHolder.getConfirmButton(holder).setBackgroundResource(bgHightlight);
                GiftOrderViewHolder.getConfirmButton(holder).setTextColor(textColorHightlight);
                if (!isVirtualGift) {
                    GiftOrderViewHolder.getLogisticsButton(holder).setVisibility(View.VISIBLE);
                }
                GiftOrderViewHolder.getBuyAgainButton(holder).setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderStatus, "交易成功")) {
                // 交易成功
                GiftOrderViewHolder.getActionLayout(holder).setVisibility(View.VISIBLE);
                // For a successful order, the comment button depends on
                // GiftJsonParser.isCompletedOrder and the logistics button on the order holding no
                // virtual gift. Buy-again is shown in every case.
                boolean completedVirtualGift = GiftJsonParser.isCompletedOrder(order);
                if (completedVirtualGift) {
                    GiftOrderViewHolder.getCommentButton(holder).setVisibility(View.VISIBLE);
                }
                if (!isVirtualGift) {
                    GiftOrderViewHolder.getLogisticsButton(holder).setVisibility(View.VISIBLE);
                }

                GiftOrderViewHolder.getBuyAgainButton(holder).setVisibility(View.VISIBLE);
            }

        } else {
            // Items that are not last hide the totals and action area, which a row recycled from a
            // last item would otherwise still show.
            GiftOrderViewHolder.getBottomLayout(holder).setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reports zero for a missing order list or an order without items, so no children are
        // requested for them.
        if (orders == null)
            return 0;

        List<OrderItem> items = orders.get(groupPosition).items;
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orders == null ? null : orders.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        View row = view;

        // Header rows are reused without a holder, so both text views are looked up on every bind.
        if (row == null) {
            row = inflater.inflate(R.layout.gift_order_list_item_header, parent, false);
        }

        OrderInfo order = orders.get(groupPosition);

        TextView tvOrderNumber = (TextView) row.findViewById(R.id.tv_gift_order_list_item_order_number);
        TextView tvOrderState = (TextView) row.findViewById(R.id.tv_gift_order_list_item_order_state);

        // The order number is shown with a fixed text prefix in front of orderId.
        tvOrderNumber.setText("YMT" + order.orderId);
        tvOrderState.setText(GiftJsonParser.orderStatusText(order));
        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Returns false because group and child ids are positions and are not values tied to an
        // order.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only replaces the reference; the list rebinds after notifyDataSetChanged. The group-position
     * tags on the buttons are refreshed only when rows rebind.
     */
    public void setOrders(List<OrderInfo> o) {
        orders = o;
    }

    /**
     * Holds every view of a child row. The totals and action fields matter only while the row is
     * bound as an order's last item, but they are cached for every row because any row can be
     * recycled into that position.
     */
    static class GiftOrderViewHolder {
        private ImageView thumb;
        private TextView name;
        private TextView price;
        private TextView orderCount;

        // 合计
        private LinearLayout bottomLayout;
        private TextView totalQuantity;
        private TextView totalGold;

        // 操作按钮区域
        private LinearLayout actionLayout;
        private Button cancelButton;
        private Button deleteButton;
        private Button confirmButton;
        private Button commentButton;
        private Button logisticsButton;
        private Button buyAgainButton;

        static void setPrice(GiftOrderViewHolder holder, TextView price) {
            holder.price = price;
        }

        static void setOrderCount(GiftOrderViewHolder holder, TextView orderCount) {
            holder.orderCount = orderCount;
        }

        static Button getBuyAgainButton(GiftOrderViewHolder holder) {
            return holder.buyAgainButton;
        }

        static Button getCancelButton(GiftOrderViewHolder holder) {
            return holder.cancelButton;
        }

        static Button getLogisticsButton(GiftOrderViewHolder holder) {
            return holder.logisticsButton;
        }

        static Button getCommentButton(GiftOrderViewHolder holder) {
            return holder.commentButton;
        }

        static Button getConfirmButton(GiftOrderViewHolder holder) {
            return holder.confirmButton;
        }

        static Button getDeleteButton(GiftOrderViewHolder holder) {
            return holder.deleteButton;
        }

        static ImageView getThumb(GiftOrderViewHolder holder) {
            return holder.thumb;
        }

        static LinearLayout getActionLayout(GiftOrderViewHolder holder) {
            return holder.actionLayout;
        }

        static LinearLayout getBottomLayout(GiftOrderViewHolder holder) {
            return holder.bottomLayout;
        }

        static TextView getTotalQuantity(GiftOrderViewHolder holder) {
            return holder.totalQuantity;
        }

        static TextView getTotalGold(GiftOrderViewHolder holder) {
            return holder.totalGold;
        }

        static TextView getName(GiftOrderViewHolder holder) {
            return holder.name;
        }

        static TextView getPrice(GiftOrderViewHolder holder) {
            return holder.price;
        }

        static TextView getOrderCount(GiftOrderViewHolder holder) {
            return holder.orderCount;
        }

        static void setBuyAgainButton(GiftOrderViewHolder holder, Button buyAgainButton) {
            holder.buyAgainButton = buyAgainButton;
        }

        static void setCancelButton(GiftOrderViewHolder holder, Button cancelButton) {
            holder.cancelButton = cancelButton;
        }

        static void setLogisticsButton(GiftOrderViewHolder holder, Button logisticsButton) {
            holder.logisticsButton = logisticsButton;
        }

        static void setCommentButton(GiftOrderViewHolder holder, Button commentButton) {
            holder.commentButton = commentButton;
        }

        static void setConfirmButton(GiftOrderViewHolder holder, Button confirmButton) {
            holder.confirmButton = confirmButton;
        }

        static void setDeleteButton(GiftOrderViewHolder holder, Button deleteButton) {
            holder.deleteButton = deleteButton;
        }

        static void setThumb(GiftOrderViewHolder holder, ImageView thumb) {
            holder.thumb = thumb;
        }

        static void setActionLayout(GiftOrderViewHolder holder, LinearLayout actionLayout) {
            holder.actionLayout = actionLayout;
        }

        static void setBottomLayout(GiftOrderViewHolder holder, LinearLayout bottomLayout) {
            holder.bottomLayout = bottomLayout;
        }

        static void setTotalQuantity(GiftOrderViewHolder holder, TextView totalQuantity) {
            holder.totalQuantity = totalQuantity;
        }

        static void setTotalGold(GiftOrderViewHolder holder, TextView totalGold) {
            holder.totalGold = totalGold;
        }

        static void setName(GiftOrderViewHolder holder, TextView name) {
            holder.name = name;
        }
    }
}
