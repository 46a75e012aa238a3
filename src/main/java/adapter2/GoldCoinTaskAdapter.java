/*
 * Binds a list of GoldCoinTask entries to list rows, each showing a task title and its coin amount
 * rendered through a localized format string. The list is held by reference and may be swapped
 * with setItems, and getCount treats null as empty. getView ignores convertView: on every call it
 * inflates a new row, looks up both text views and attaches the holder as the row's tag before
 * binding the entry at that position.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import java.util.List;

import cn.dorvebex.mr.model.GoldCoinTask;

public class GoldCoinTaskAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Context context;
    private List<GoldCoinTask> items;

    public GoldCoinTaskAdapter(Context context, List<GoldCoinTask> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<GoldCoinTask> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not asked for any position.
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
        TaskViewHolder holder;
        holder = new TaskViewHolder();
        View view = inflater.inflate(
                R.layout.gold_coin_task_emr_list_item, parent, false);
        holder.titleView = (TextView) view
                .findViewById(R.id.tv_gold_coin_task_eclass_list_item_title);
        holder.coinView = (TextView) view
                .findViewById(R.id.tv_gold_coin_task_eclass_list_item_gold_coin);

        view.setTag(holder);


        // The list is indexed directly, so position must be below getCount.
        GoldCoinTask item = items.get(position);
        holder.titleView.setText(item.title);
        // The resource string is formatted with item.goinCoin as its argument, so it must hold exactly
        // one placeholder matching coin's type. Formatting uses the default locale.
        holder.coinView.setText(String.format(
                context.getString(R.string.gold_coin_task_list_item_goin_coin),
                item.goinCoin));
        return view;
    }


    class TaskViewHolder {
        TextView titleView;
        TextView coinView;
    }
}
