/*
 * Renders subjects as tappable chips and shares a selection list with SubjectClickListener, which
 * toggles entries and enforces the limit of three. subjects is filled by callers after
 * construction. Binding only reads both lists and colors each chip by whether selectedSubjects
 * contains it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramelor.sdk.R;
import com.dramelor.sdk.entry.Buy_Subject_Data;

import app.core.AppUtils;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Set from outside. If it is replaced with null, no rows are shown.
     */
    public List<Buy_Subject_Data> subjects = new ArrayList<>();
    public List<Buy_Subject_Data> selectedSubjects = new ArrayList<>();

    public SubjectAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SubjectHolder subjectHolder = (SubjectHolder) holder;
        Buy_Subject_Data subject = subjects.get(position);
        subjectHolder.titleView.setText(subjects.get(position).getSubjectname());
        // Uses List.contains, so a chip counts as selected when its item equals an entry in
        // selectedSubjects.
        if (selectedSubjects.contains(subject)) {
            subjectHolder.titleView.setTextColor(Color.WHITE);
            // A selected chip gets white text on a blue background; an unselected one gets grey
            // text on #F5F5F5. Both backgrounds come from AppUtils.roundedBackground with 15 dip.
            subjectHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 15), context.getResources().getColor(R.color.zh_blue), true, 0));
        } else {
            subjectHolder.titleView.setTextColor(context.getResources().getColor(R.color.zh_6666));
            subjectHolder.titleView.setBackground(AppUtils.roundedBackground(FileUtils.dipToPixels(context, 15), Color.parseColor("#F5F5F5"), true, 0));
        }
        subjectHolder.titleView.setOnClickListener(new SubjectClickListener(this, subject));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout attributes on the item's root are not applied
        // and RecyclerView gives the view default layout params.
        View itemView = View.inflate(context, R.layout.zh_item_subject_text, null);
        SubjectHolder viewHolder = new SubjectHolder(itemView);
        return viewHolder;
    }


    public static class SubjectHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SubjectHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
        }
    }

}
