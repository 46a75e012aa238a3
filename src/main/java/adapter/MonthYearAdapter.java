/*
 * Shows one row per year key of a map from year to channel lists, in the map's iteration order.
 * Each row shows the year as text and gets a YearSelectClickListener that holds the row's
 * position. That listener reads the years list and the public listener field when a row is tapped.
 * The years list is a derived copy of the map keys. After replacing or editing yearChannels, call
 * updateYears and then notify the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Channel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonthYearAdapter extends RecyclerView.Adapter {
    /**
     * Only the keys are read here. The constructor replaces this default with the map it is given,
     * and that map's ordering then sets the row order.
     */
    public Map<Integer, List<Channel>> yearChannels = new LinkedHashMap<>();
    public List<Integer> years = new ArrayList<>();
    public Context context;
    /**
     * Set from outside. While it is null, a row tap does nothing beyond the analytics call.
     */
    public OnMonthYearSelectedListener listener;

    // 构造函数：传入上下文和年份数据
    public MonthYearAdapter(Context context, Map<Integer, List<Channel>> yearChannels) {
        this.context = context;
        this.yearChannels = yearChannels;
        updateYears();
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    // 更新年份列表
    public void updateYears() {
        // Clearing first means repeated calls do not duplicate years. A null map leaves the list
        // empty, so the item count is zero.
        years.clear();
        if (yearChannels != null && yearChannels.entrySet() != null)
            for (Map.Entry<Integer, List<Channel>> entry : yearChannels.entrySet()) {
                years.add(entry.getKey());
            }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MonthYearViewHolder viewHolder = (MonthYearViewHolder) holder;
        // 绑定年份数据
        final int year = years.get(position);
        // The year is shown as plain text; for example, 2019 becomes "2019".
        viewHolder.titleView.setText(year + "");
        // A new listener is made on each bind, so it always carries the position being bound now.
        viewHolder.itemView.setOnClickListener(new YearSelectClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载年份item布局
        View view = LayoutInflater.from(context).inflate(R.layout.zh_item_select_year, parent, false);
        return new MonthYearViewHolder(view);
    }

    // 点击事件监听接口
    public interface OnMonthYearSelectedListener {
    }


    // ViewHolder：缓存视图组件
    public static class MonthYearViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public MonthYearViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
