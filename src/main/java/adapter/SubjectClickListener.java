/*
 * Toggles one Buy_Subject_Data in the adapter's selectedSubjects list, with an upper limit of
 * three, then rebinds all rows so the chip colors match.
 */
package adapter;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dramelor.sdk.entry.Buy_Subject_Data;

import app.util.ToastUtils;

public class SubjectClickListener implements View.OnClickListener {
    public final SubjectAdapter adapter;
    public final Buy_Subject_Data subject;

    public SubjectClickListener(SubjectAdapter adapter, Buy_Subject_Data subject) {
        this.adapter = adapter;
        this.subject = subject;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // For example, with two subjects selected a tap adds a third. With three selected, a new
        // subject is refused with a toast and the list stays unchanged. Tapping a subject that is
        // already selected removes it.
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
