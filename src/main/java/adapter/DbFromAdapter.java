/*
 * Lists the data sources the user can switch to and hides the one currently selected. allFroms
 * holds every source, and filteredFroms holds the visible subset that refresh() rebuilds from the
 * title of selectedFrom. Each row's title gets a DbFromClickListener, which changes selectedFrom,
 * triggers refresh through refreshFiltered and then notifies the adapter.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.DbFrom;

import java.util.ArrayList;
import java.util.List;

public class DbFromAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<DbFrom> allFroms = new ArrayList<>();
    /**
     * Rows are bound from this list, not from allFroms, so positions index the filtered subset.
     */
    public List<DbFrom> filteredFroms = new ArrayList<>();
    /**
     * Must be non-null, with a non-null title, whenever refresh runs.
     */
    public DbFrom selectedFrom;
    public DbFromListener itemListener;

    public DbFromAdapter(Context context, List<DbFrom> allFroms, DbFrom selectedFrom) {
        this.context = context;
        this.allFroms = allFroms;
        this.selectedFrom = selectedFrom;
        // Runs here so the list is already filtered before the first layout.
        refresh();
    }

    /**
     * Static entry point used by the click listener; it does the same as calling refresh on the
     * adapter.
     */
    public static void refreshFiltered(DbFromAdapter adapter) {
        adapter.refresh();
    }

    // 列出除当前选中来源以外的所有来源
    public final void refresh() {
        // The list is rebuilt in place, so its object stays the same. Matching is by title: with
        // sources A, B and C and A selected, the result is B, C, and any other source also titled
        // A would be dropped as well.
        filteredFroms.clear();
        for (int i = 0; i < allFroms.size(); i++) {
            if (!allFroms.get(i).getTitle().equals(selectedFrom.getTitle())) {
                filteredFroms.add(allFroms.get(i));
            }
        }
    }


    @Override
    public int getItemCount() {
        return filteredFroms == null ? 0 : filteredFroms.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DbFromHolder fieldHolder = (DbFromHolder) holder;
        fieldHolder.titleView.setText(filteredFroms.get(position).getTitle());
        // The listener captures the position, which holds only until filteredFroms is rebuilt; the
        // click handler rebinds all rows right after each rebuild.
        fieldHolder.titleView.setOnClickListener(new DbFromClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.zh_item_dbfrom, parent, false);
        DbFromHolder viewHolder = new DbFromHolder(itemView);
        return viewHolder;
    }


    public static class DbFromHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public DbFromHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

    public interface DbFromListener {
    }


}
