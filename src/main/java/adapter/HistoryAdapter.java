/*
 * RecyclerView adapter that shows a mixed list of AuthorBean rows, where each bean's item type
 * picks one of four layouts and holders. Type 0 is a bare title, type 1 is a rounded blue
 * clickable chip, type 2 is a clickable entry with a delete control, and any other type is a
 * clickable row. The type-2 delete control removes the matching DbHistory from the history DAO and
 * from the list. Clicking the last row kind first deletes every type-2 bean from the DAO. Clicks
 * are reported by position through the optional ItemClickListener and are passed to the Sensors
 * Data auto-track helper.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.util.FileUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.activity.ZhSearchActivity;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.DbHistory;

import db.DaoProvider;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Optional. Every click handler checks it for null before calling it, so rows still respond
     * when no listener is set.
     */
    public ItemClickListener listener;
    /**
     * Kept by reference, so the removals made by the delete control also change the caller's list.
     */
    public List<AuthorBean> items;

    public HistoryAdapter(Author center,Context context,List<AuthorBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's item type becomes the view type, and onCreateViewHolder maps it to a layout.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuthorBean item = items.get(position);
        // Branches on the holder class rather than on the view type, so each holder kind gets its
        // own text and listeners.
        if (holder instanceof TitleHolder){
            ((TitleHolder) holder).titleView.setText(item.getItemTitle());
        }else if (holder instanceof ClickableHolder){
            ((ClickableHolder) holder).titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context,16f),context.getResources().getColor(R.color.zh_blue),true,1));
            ((ClickableHolder) holder).titleView.setText(item.getItemTitle());
            ((ClickableHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(null != listener){
                        // position is the index captured when the row was bound, not re-read at
                        // click time; notifyDataSetChanged after a delete rebinds rows so the
                        // captured indices stay current.
                        listener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else if (holder instanceof DeletableHolder){
            ((DeletableHolder) holder).titleView.setText(item.getItemTitle());
            ((DeletableHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(null != listener){
                        listener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ((DeletableHolder) holder).deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The object passed to delete has only its history field set, taken from the
                    // row's title.
                    DbHistory dbHistory = new DbHistory();
                    dbHistory.history = item.getItemTitle();
                    DaoProvider.getHistoryDao().delete(dbHistory);
                    // Removes the bean captured at bind time, then redraws all rows so the
                    // remaining ones rebind with their new positions.
                    items.remove(item);
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else if (holder instanceof PlainHolder){
            ((PlainHolder) holder).titleView.setText(item.getItemTitle());
            ((PlainHolder) holder).titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Every type-2 bean is cast to DbHistory and deleted from the DAO. The beans
                    // themselves stay in this list.
                    for(AuthorBean a:items){
                        if(a.getItemType() == 2){
                            DbHistory dbHistory = (DbHistory) a;
                            DaoProvider.getHistoryDao().delete(dbHistory);
                        }
                    }
                    if(null != listener){
                        listener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0, 1 and 2 have their own layouts; any other value, including 3, uses the
        // zh_item_history3 layout.
        if (viewType == 0){
            // Inflating with a null parent means the layout params on the XML root are not applied
            // when the row is attached to the RecyclerView.
            View view = View.inflate(context, R.layout.zh_item_history0,null);
            return new TitleHolder(view);
        }else if (viewType == 1){
            View view = View.inflate(context, R.layout.zh_item_history1,null);
            return new ClickableHolder(view);
        }else if (viewType == 2){
            View view = View.inflate(context, R.layout.zh_item_history2,null);
            return new DeletableHolder(view);
        }else {
            View view = View.inflate(context, R.layout.zh_item_history3,null);
            return new PlainHolder(view);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class ClickableHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public ClickableHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
    static class DeletableHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public View deleteView;
        public DeletableHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            // The delete control is found by the history_delect id and gets its click listener in
            // onBindViewHolder.
            deleteView = itemView.findViewById(R.id.history_delect);
        }
    }
    static class PlainHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public PlainHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Receives the adapter position of the clicked row, as captured at bind time.
     */
    public interface ItemClickListener{
        void onItemClick(int position);
    }
}
