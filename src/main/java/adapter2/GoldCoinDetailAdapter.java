/*
 * Binds a list of GoldCoinDetail records to list rows, each showing a record's name, formatted
 * time and amount. The list is held by reference. It is set in the constructor or replaced with
 * setItems, and getCount reads it again on each call, so callers must notify the view after
 * replacing or changing it. getView inflates a row only when no recycled view is given. It caches
 * that row's three text views in a ViewHolder stored as the view's tag, so a recycled row skips
 * the lookups.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import java.util.Date;
import java.util.List;

import app.util2.DateUtils;

import goldcoin.GoldCoinDetail;

public class GoldCoinDetailAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private List<GoldCoinDetail> items;

    public GoldCoinDetailAdapter(Context context, List<GoldCoinDetail> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GoldCoinDetail> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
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
        View view;
        ViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.gold_coin_my_detail_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_gold_coin_my_detail_list_item_name);
            holder.timeView = (TextView) view.findViewById(R.id.tv_gold_coin_my_detail_list_item_time);
            holder.moneyView = (TextView) view.findViewById(R.id.tv_gold_coin_my_detail_list_item_money);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        GoldCoinDetail item = items.get(position);
        holder.nameView.setText(item.name);
        // item.time is taken as milliseconds since the epoch, as the Date constructor expects, and
        // is shown with a fixed Chinese year-month-day hour:minute pattern.
        holder.timeView.setText(DateUtils.formatDate(new Date(item.time), "yyyy年MM月dd日 HH:mm"));
        // Appending an empty string turns the amount into its default decimal text.
        holder.moneyView.setText(item.amount + "");

        return view;
    }

    static class ViewHolder {
        private TextView nameView;
        private TextView moneyView;
        private TextView timeView;
    }

}
