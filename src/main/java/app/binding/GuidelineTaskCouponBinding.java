/*
 * Binds R.layout.activity_guideline_task_coupon, a LinearLayout root with two required
 * LinearLayout children, to final fields. Both inflate overloads end in bind. bind resolves the
 * children by id, reuses the root as rootContainer, and throws NullPointerException naming the
 * first child it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class GuidelineTaskCouponBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout containerPermanentTask;

    @NonNull
    public final LinearLayout llPermanentTaskLayout;

    /**
     * An alias of rootView: public, whereas rootView is reached through getRoot.
     */
    @NonNull
    public final LinearLayout rootContainer;

    private GuidelineTaskCouponBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout containerPermanentTask,
            @NonNull LinearLayout llPermanentTaskLayout, @NonNull LinearLayout rootContainer) {
        this.rootView = rootView;
        this.containerPermanentTask = containerPermanentTask;
        this.llPermanentTaskLayout = llPermanentTaskLayout;
        this.rootContainer = rootContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineTaskCouponBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach, so the returned root has no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuidelineTaskCouponBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_guideline_task_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidelineTaskCouponBinding bind(@NonNull View rootView) {
        // id tracks the view being looked up so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.containerPermanentTask;
            // Looked up first, so if both children are missing the error names
            // containerPermanentTask.
            LinearLayout containerPermanentTask = ViewBindings.findChildViewById(rootView, id);
            if (containerPermanentTask == null) {
                break missingId;
            }

            id = R.id.llPermanentTaskLayout;
            LinearLayout llPermanentTaskLayout = ViewBindings.findChildViewById(rootView, id);
            if (llPermanentTaskLayout == null) {
                break missingId;
            }

            // A cast of the root rather than a lookup. A root that is not a LinearLayout throws
            // ClassCastException here, after both children were found.
            LinearLayout rootContainer = (LinearLayout) rootView;

            return new GuidelineTaskCouponBinding((LinearLayout) rootView, containerPermanentTask,
                    llPermanentTaskLayout, rootContainer);
        }
        // Runs only after a break, with id set to whichever lookup assigned it last.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
