/*
 * Lists the top-level keys of a nested year map, in insertion order, as rows of a decade picker.
 * Each bound row gets a SiteYearClickListener with its position, and that listener reads years and
 * the public listener field. The years list is filled only in the constructor, so later changes to
 * yearChannels do not show until a new adapter is built.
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

/**
 * 功能：年份选择器的 RecyclerView 适配器
 */
public class YearAdapter extends RecyclerView.Adapter {
    /**
     * Only the outer keys are read here; the inner maps are not touched by this adapter.
     */
    public LinkedHashMap<Integer, Map<Integer, List<Channel>>> yearChannels = new LinkedHashMap<>();
    public List<Integer> years = new ArrayList<>();
    public Context context;
    /**
     * While null, a row tap does nothing beyond the analytics call.
     */
    public OnYearSelectedListener listener;

    // 构造函数：传入上下文和年份数据

    public YearAdapter(Context context, LinkedHashMap<Integer, Map<Integer, List<Channel>>> yearChannels) {
        this.context = context;
        this.yearChannels = yearChannels;
        years.clear();
        // The map must not be null, or iteration throws. MonthYearAdapter.updateYears checks for
        // null instead.
        for (Map.Entry<Integer, Map<Integer, List<Channel>>> entry : yearChannels.entrySet()) {
        years.add(entry.getKey());
    }
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        YearViewHolder viewHolder = (YearViewHolder) holder;
        // 绑定年份数据
        viewHolder.titleView.setText(years.get(position) + "");
        // A new listener is made on each bind, so it carries the current position.
        viewHolder.itemView.setOnClickListener(new SiteYearClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载年份item布局
        View view = LayoutInflater.from(context).inflate(R.layout.zh_item_select_year, parent, false);
        return new YearViewHolder(view);
    }

    // 点击事件监听接口
    public interface OnYearSelectedListener {
    }

    // ViewHolder：缓存视图组件
    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public YearViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
