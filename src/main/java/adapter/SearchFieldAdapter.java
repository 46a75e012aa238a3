/*
 * Lists search field names, one tappable title for each And_Or_Not_Bean. Each bind attaches a
 * ListClickListener that passes the position and bean to listener when one is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.And_Or_Not_Bean;

import java.util.ArrayList;
import java.util.List;

public class SearchFieldAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list, and getItemCount needs it to be non-null.
     */
    public List<And_Or_Not_Bean> items = new ArrayList<>();
    public Context context;

    public SearchFieldAdapter(Context context, List<And_Or_Not_Bean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position0) {
        int position = position0;
        SearchFieldViewHolder searchFieldViewHolder = (SearchFieldViewHolder) holder;
        And_Or_Not_Bean and_or_not_bean = items.get(position);
        searchFieldViewHolder.titleView.setText(and_or_not_bean.getFiledname());
        // Only the title view is clickable, and its listener keeps this bind's position.
        searchFieldViewHolder.titleView.setOnClickListener(new ListClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zh_item_searchfiled, parent, false);
        return new SearchFieldAdapter.SearchFieldViewHolder(view);
    }

    public static class SearchFieldViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SearchFieldViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Optional; while it is null, taps are only tracked by analytics.
     */
    public SearchFieldClickListener listener;

    /**
     * Called with the tapped row's position from its bind and the bean now at that position in
     * items.
     */
    public interface SearchFieldClickListener {
        public void onClick(int position, And_Or_Not_Bean and_or_not_bean);
    }
}
