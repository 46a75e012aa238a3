/*
 * Shows the available search fields as a list of names and reports taps through an optional
 * OnSearchFieldClickListener. Each bound title gets a SearchFieldClickListener holding this
 * adapter and the row position. The adapter keeps no selection state, so what a tap means is left
 * to the listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.SearchFiled;

import java.util.ArrayList;
import java.util.List;

public class SearchFieldAdapter2 extends RecyclerView.Adapter {
    public Context context;
    public List<SearchFiled> searchFields = new ArrayList<>();
    /**
     * Optional; while it is null, taps do nothing apart from click tracking.
     */
    public OnSearchFieldClickListener itemListener;

    public SearchFieldAdapter2(Context context, List<SearchFiled> searchFields) {
        this.context = context;
        // The list is used as passed, and getItemCount needs it to be non-null.
        this.searchFields = searchFields;
    }

    public interface OnSearchFieldClickListener {
        void onClick(int position, SearchFiled searchFiled);
    }


    @Override
    public int getItemCount() {
        return searchFields.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchFieldHolder fieldHolder = (SearchFieldHolder) holder;
        SearchFiled searchFiled = searchFields.get(position);
        // Only the title view is clickable, not the whole row.
        fieldHolder.titleView.setText(searchFiled.getFiledname());
        fieldHolder.titleView.setOnClickListener(new SearchFieldClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.zh_item_searchfiled, parent, false);
        SearchFieldHolder viewHolder = new SearchFieldHolder(itemView);
        return viewHolder;
    }

    public static class SearchFieldHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SearchFieldHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }


}
