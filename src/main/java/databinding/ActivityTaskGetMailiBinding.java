/*
 * Inflates activity_task_get_maili with no parent and keeps its LinearLayout root plus the
 * containerLimitTask view found inside it. An instance can only be built through inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

/**
 * Binding of R.layout.activity_task_get_maili: the task cards go into containerLimitTask.
 */
public final class ActivityTaskGetMailiBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout containerLimitTask;

    private ActivityTaskGetMailiBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Looked up once here, so callers that add cards do not search the view tree again.
        containerLimitTask = rootView.findViewById(R.id.containerLimitTask);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTaskGetMailiBinding inflate(@NonNull LayoutInflater inflater) {
        return new ActivityTaskGetMailiBinding((LinearLayout) inflater.inflate(R.layout.activity_task_get_maili, null, false));
    }
}
