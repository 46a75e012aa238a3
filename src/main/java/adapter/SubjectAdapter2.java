/*
 * Shows subjects as rounded labels. A subject contained in selectedSubjects is drawn with white
 * text on zh_blue; all others use zh_6666 text on a light grey fill. Each bind attaches a
 * SiteSubjectClickListener that carries the subject object rather than its position. Selection
 * checks use List.contains, so they depend on Site_Subject's equals.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;
import app.util.FileUtils;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Site_Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter2 extends RecyclerView.Adapter {

    public List<Site_Subject> subjects = new ArrayList<>();
    /**
     * Can hold several subjects. This adapter only reads it while binding, so after changing it
     * the adapter must be notified to redraw.
     */
    public List<Site_Subject> selectedSubjects = new ArrayList<>();
    public Context context;

    public SubjectAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null subjects list counts as zero rows.
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubjectViewHolder viewHolder = (SubjectViewHolder) holder;
        final Site_Subject subject = subjects.get(position);
        viewHolder.titleView.setText(subjects.get(position).getYs_name());
        if (selectedSubjects.contains(subject)) {
            viewHolder.titleView.setTextColor(Color.WHITE);
            // The corner radius is 15dp, converted to pixels for the current screen density.
            viewHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 15.0F),
                    context.getResources().getColor(R.color.zh_blue),
                    true, 0));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.zh_6666));
            viewHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 15.0F),
                    Color.parseColor("#F5F5F5"),
                    true, 0));
        }
        // The listener is handed the subject itself, so it does not depend on the row's position.
        viewHolder.titleView.setOnClickListener(new SiteSubjectClickListener(this, subject));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.zh_item_subject_text, null);
        return new SubjectViewHolder(view);
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
