/*
 * Binds a list of logistics trace entries to rows, each showing the entry's acceptStation and
 * acceptTime. The row at position 0 is drawn as the current step, with the latest-state icon, blue
 * text and its connector view hidden. Every later row uses the passed-state icon, gray text and a
 * visible connector. Rows are recycled through a holder kept in the view tag, so each bind resets
 * every styled property. setItems only swaps the list reference; the list redraws from it once
 * notifyDataSetChanged is called.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.gift.model.LogisticsTrace;
import app.gift.util.GiftJsonParser;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/*
 * 订单详情物流列表 数据适配器
 */
public class GiftLogisticAdapter extends BaseAdapter {

    /**
     * May be null, which getCount reports as an empty list; getView reads entries from it by
     * position.
     */
    private List<LogisticsTrace> items;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the context for resolving colors and drawables on every bind, and builds the inflater
     * once instead of on each row.
     */
    public GiftLogisticAdapter(Context c, List<LogisticsTrace> o) {
        context = c;
        items = o;
        inflater = LayoutInflater.from(c);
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
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        GiftLogisticViewHolder holder;

        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its four child views are looked up once and cached in a new holder.
        if (row == null) {
            row = inflater.inflate(R.layout.gift_order_logistic_detail_list_item, parent, false);
            holder = new GiftLogisticViewHolder();
            GiftLogisticViewHolder.setStateIcon(holder, (ImageView) row.findViewById(R.id.iv_gift_order_detail_logistics_list_item_state));
            GiftLogisticViewHolder.setConnectorLine(holder, row.findViewById(R.id.layout_gift_order_detail_logistics_list_item_view));
            GiftLogisticViewHolder.setAddressText(holder, (TextView) row.findViewById(R.id.tv_gift_order_detail_logistics_list_item_address));
            GiftLogisticViewHolder.setTimeText(holder, (TextView) row.findViewById(R.id.tv_gift_order_detail_logistics_list_item_time));

            row.setTag(holder);

        } else {
            // A recycled row already carries the holder set when it was first inflated, so this
            // path runs no findViewById lookups.
            holder = (GiftLogisticViewHolder) row.getTag();
        }

        //
        // setup view
        //
        LogisticsTrace item = items.get(position);

        GiftLogisticViewHolder.getAddressText(holder).setText(item.acceptStation);
        GiftLogisticViewHolder.getTimeText(holder).setText(item.acceptTime);

        // Each branch sets the connector visibility, the icon and both text colors. A row reused
        // from position 0 loses its highlight, and a row reused at position 0 gains it. Dropping
        // any setter from one branch lets the other branch's style leak through recycling.
        if (position == 0) {
            // 第一项与其他项目显示方式不同
            GiftLogisticViewHolder.getConnectorLine(holder).setVisibility(View.GONE);
            GiftJsonParser.setDrawable(context, GiftLogisticViewHolder.getStateIcon(holder), R.drawable.gift_order_logistic_detail_latest);
            GiftLogisticViewHolder.getAddressText(holder).setTextColor(ContextCompat.getColor(context,R.color.gift_text_blue_color));
            GiftLogisticViewHolder.getTimeText(holder).setTextColor(ContextCompat.getColor(context,R.color.gift_text_blue_color));
        } else {
            GiftLogisticViewHolder.getConnectorLine(holder).setVisibility(View.VISIBLE);
            GiftJsonParser.setDrawable(context, GiftLogisticViewHolder.getStateIcon(holder), R.drawable.gift_order_logistic_detail_passed);
            GiftLogisticViewHolder.getAddressText(holder).setTextColor(ContextCompat.getColor(context,R.color.gift_hint_gray));
            GiftLogisticViewHolder.getTimeText(holder).setTextColor(ContextCompat.getColor(context,R.color.gift_hint_gray));
        }

        return row;
    }

    public void setItems(List<LogisticsTrace> o) {
        items = o;
    }

    /**
     * Caches a row's state icon, connector view and two text views so binding skips view lookups.
     * It is read and written only through its static getters and setters.
     */
    static class GiftLogisticViewHolder {
        private ImageView stateIcon;
        private View connectorLine;
        private TextView addressText;
        private TextView timeText;

        static ImageView getStateIcon(GiftLogisticViewHolder holder) {
            return holder.stateIcon;
        }

        static View getConnectorLine(GiftLogisticViewHolder holder) {
            return holder.connectorLine;
        }

        static TextView getAddressText(GiftLogisticViewHolder holder) {
            return holder.addressText;
        }

        static TextView getTimeText(GiftLogisticViewHolder holder) {
            return holder.timeText;
        }

        static void setStateIcon(GiftLogisticViewHolder holder, ImageView stateIcon) {
            holder.stateIcon = stateIcon;
        }

        static void setConnectorLine(GiftLogisticViewHolder holder, View connectorLine) {
            holder.connectorLine = connectorLine;
        }

        static void setAddressText(GiftLogisticViewHolder holder, TextView addressText) {
            holder.addressText = addressText;
        }

        static void setTimeText(GiftLogisticViewHolder holder, TextView timeText) {
            holder.timeText = timeText;
        }
    }
}
