/*
 * Shows a chapter table of contents in which each chapter's numeric level picks its row style.
 * getItemViewType parses the level, and onCreateViewHolder gives level 1 the top layout, level 2
 * the middle one and any other value the lowest. onBindViewHolder writes the title and wires a
 * click that reports the row position to listener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Chapters;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Chapters> chapters;
    public Context context;
    /**
     * Must be assigned before any row is tapped, since onClick calls it without a null check.
     */
    public ItemClickListener listener;

    public ChapterAdapter(List<Chapters> chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        Chapters chapters = this.chapters.get(position);
        // Integer.parseInt throws NumberFormatException for a level that is null or not a whole
        // number; "2" gives type 2.
        int level = Integer.parseInt(chapters.getLevel());
        return level;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Chapters chapters = this.chapters.get(position);
        // All three holders read tv_title, and only one of these checks can match a given holder.
        if (holder instanceof TopChapterViewHolder) {
            ((TopChapterViewHolder) holder).titleView.setText(chapters.getTitle());
        }
        if (holder instanceof MidChapterViewHolder) {
            ((MidChapterViewHolder) holder).titleView.setText(chapters.getTitle());
        }
        if (holder instanceof LowChapterViewHolder) {
            ((LowChapterViewHolder) holder).titleView.setText(chapters.getTitle());
        }
        // A new listener is set on every bind and keeps the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Level 0, a level of 3 or more, and a negative level all use the lowest-level layout.
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.zh_item_titlewindow, null);
            return new TopChapterViewHolder(view);
        }
        if (viewType == 2) {
            View view = View.inflate(context, R.layout.zh_item_titlewindow1, null);
            return new MidChapterViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.zh_item_titlewindow2, null);
            return new LowChapterViewHolder(view);
        }
    }

    static class LowChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public LowChapterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    static class MidChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public MidChapterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }


    static class TopChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TopChapterViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Receives the tapped row's view and the position it had when it was bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
