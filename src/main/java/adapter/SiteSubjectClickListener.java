/*
 * Toggles a Site_Subject in the selectedSubjects list of a SubjectAdapter2, capped at three
 * entries, then rebinds the adapter so its rows show the new state.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Site_Subject;

import app.util.ToastUtils;

public class SiteSubjectClickListener implements View.OnClickListener {
    public final SubjectAdapter2 adapter;
    public final Site_Subject subject;

    public SiteSubjectClickListener(SubjectAdapter2 adapter, Site_Subject subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Membership uses List.contains and remove, so equality follows Site_Subject.equals. With
        // three subjects selected, tapping an unselected one only shows a toast, while tapping a
        // selected one removes it.
        if (!adapter.selectedSubjects.contains(subject)) {
            if (adapter.selectedSubjects.size() < 3) {
                adapter.selectedSubjects.add(subject);
            } else {
                ToastUtils.showToast(adapter.context, "最多只能选择3个");
            }
        } else {
            adapter.selectedSubjects.remove(subject);
        }
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
