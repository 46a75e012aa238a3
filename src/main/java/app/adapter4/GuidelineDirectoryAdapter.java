/*
 * Shows one row per chapter-title string, using a recycled view and a holder kept in the view's
 * tag. Null titles are shown as empty text.
 */
package app.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import java.util.List;

/**
 * 指南章节目录adapter
 * <p/>
 */
public class GuidelineDirectoryAdapter extends BaseAdapter {
    /**
     * Read directly on every call, so changes to this list show up only after the list view
     * refreshes.
     */
    private List<String> directoryTitles;
    private Context context;

    public GuidelineDirectoryAdapter(Context context, List<String> directoryTitles) {
        this.context = context;
        this.directoryTitles = directoryTitles;
    }

    @Override
    public int getCount() {
        return directoryTitles.size();
    }

    @Override
    public Object getItem(int i) {
        return this.directoryTitles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guideline_details_directory, parent, false);
            viewHolder = new DirectoryViewHolder();
            viewHolder.setTitleView((TextView) convertView.findViewById(R.id.tv_directory_title));
            convertView.setTag(viewHolder);
        } else {
            // The tag set when the row was inflated lets a reused row skip findViewById.
            viewHolder = (DirectoryViewHolder) convertView.getTag();
        }

        // Null title entries clear the text.
        if (directoryTitles != null && directoryTitles.get(position) != null) {
            viewHolder.getTitleView().setText(directoryTitles.get(position));
        } else {
            viewHolder.getTitleView().setText("");
        }
        return convertView;
    }

    /**
     * Holds the title view found once at inflate time, so a reused row can be bound without
     * another lookup.
     */
    static class DirectoryViewHolder {
        private TextView titleView;

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }
    }
}
