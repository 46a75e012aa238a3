/*
 * Single-choice list of series names. The row at selectedPosition is highlighted and all others
 * are drawn plain; -1 means nothing is selected. updateSeries replaces the list and picks the
 * highlighted index, either from the code saved under "search_series" or from the code passed in.
 * SeriesClickListener toggles the selection through the static accessors and redraws the list.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.PrefsStore;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Series;
import com.dramelor.sdk.view.Zh_subject_Seies_Time_View;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：系列选择器的 RecyclerView 适配器
 */
public class SeriesAdapter extends RecyclerView.Adapter {
    public List<Series> series = new ArrayList<>();
    public Context context;
    /**
     * This is an index into series. It is not reset when updateSeries finds no match, so an
     * earlier index can remain after new data arrives.
     */
    public int selectedPosition = -1;

    public Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria criteriaCallback;
    public SeriesAdapter(Context context, Zh_subject_Seies_Time_View.IsRememberLastSearchCriteria criteriaCallback) {
        this.context = context;
        this.criteriaCallback = criteriaCallback;
    }

    /**
     * Static accessors that SeriesClickListener uses to read and change the selection.
     */
    public static int getSelectedPosition(SeriesAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int setSelectedPosition(SeriesAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return series.size();
    }

    /**
     * The second argument is compared with each series code, not used as an index. For example,
     * passing 7 highlights the row whose code is 7.
     */
    public void updateSeries(List<Series> series, int selectedPosition) {
        this.series = series;
        // When the callback asks to remember the last criteria, the saved "search_series" code
        // (default -1) decides the selection and the argument is ignored.
        if(criteriaCallback!=null&&criteriaCallback.isRememberLastSearchCriteriaXilie()){
        for(Series series1:series){
            if(series1.getCode()== PrefsStore.instance.getInt("search_series",-1)){
                // The loop does not stop at the first hit, so the last matching code wins. indexOf
                // returns the first equal element.
                this.selectedPosition = series.indexOf(series1);

            }
        }
        }else {
            for(Series series1:series){
                if(series1.getCode()==selectedPosition){
                    this.selectedPosition = series.indexOf(series1);
                }
            }
        }


        // A full rebind redraws both the old and the new highlighted rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesViewHolder viewHolder = (SeriesViewHolder) holder;
        viewHolder.titleView.setText(series.get(position).getName());
        // The selected row gets bt_site_select with white text. Every other row gets
        // bt_site_select1 with zh_6666 text.
        if (position == selectedPosition) {
            viewHolder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bt_site_select));
            viewHolder.titleView.setTextColor(Color.WHITE);
        } else {
            viewHolder.titleView.setBackground(context.getResources().getDrawable(R.drawable.bt_site_select1));
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.zh_6666));
        }
        // The position is fixed when the row is bound, for the click listener to compare against
        // selectedPosition.
        viewHolder.titleView.setOnClickListener(new SeriesClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.zh_item_xilie_text, null);
        return new SeriesViewHolder(view);


    }

    // ViewHolder：缓存视图组件
    public static class SeriesViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
