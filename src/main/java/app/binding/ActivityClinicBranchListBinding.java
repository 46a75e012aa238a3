/*
 * Holds typed references to the views of the activity_clinic_branch_list layout. An inflate call
 * builds the view tree and hands its root to bind, which looks up a FrameLayout and a TextView by
 * id and throws on the first one it cannot find; the constructor only stores what bind found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

/**
 * Clinic branch list layout.
 */
public final class ActivityClinicBranchListBinding {
    /**
     * The inflated root itself. bind casts it to LinearLayout, so a root of another type fails
     * there with a ClassCastException.
     */
    private final LinearLayout rootView;

    public final FrameLayout container;
    public final TextView imageSearch;

    private ActivityClinicBranchListBinding(LinearLayout rootView, FrameLayout container,
            TextView imageSearch) {
        this.rootView = rootView;
        this.container = container;
        this.imageSearch = imageSearch;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityClinicBranchListBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is
        // attached to nothing.
        return inflate(inflater, null, false);
    }

    public static ActivityClinicBranchListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns this layout's root and not the
        // parent. attachToParent set to true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_clinic_branch_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityClinicBranchListBinding bind(View rootView) {
        int id;

        id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw missingId(rootView, id);
        }

        id = R.id.image_search;
        TextView imageSearch = ViewBindings.findChildViewById(rootView, id);
        if (imageSearch == null) {
            throw missingId(rootView, id);
        }

        return new ActivityClinicBranchListBinding((LinearLayout) rootView, container, imageSearch);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
