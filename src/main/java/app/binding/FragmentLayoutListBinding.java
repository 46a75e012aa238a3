/*
 * Wraps the fragment_layout_list layout, a ConstraintLayout that holds an AppRecyclerView and a
 * ViewStub. inflate creates the tree and hands its root to bind, which requires both children by
 * id and throws a NullPointerException naming whichever is absent first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

/**
 * View binding for fragment_layout_list.
 */
public final class FragmentLayoutListBinding {
    private final ConstraintLayout rootView;

    public final AppRecyclerView recyclerView;
    /**
     * The stub as found at bind time. Once inflated, a ViewStub replaces itself in the tree, so
     * this reference then no longer sits in the layout.
     */
    public final ViewStub viewStub;

    private FragmentLayoutListBinding(ConstraintLayout rootView, AppRecyclerView recyclerView,
            ViewStub viewStub) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentLayoutListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the inflater returns this layout's root, not the parent. The parent
        // only shapes the layout params, and attaching happens below.
        View root = inflater.inflate(R.layout.fragment_layout_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLayoutListBinding bind(View rootView) {
        int id;

        id = R.id.recyclerView;
        AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.viewStub;
        ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
        if (viewStub == null) {
            throw missingId(rootView, id);
        }

        // The ConstraintLayout cast runs after both lookups, so a root of the wrong type is
        // reported only once both ids were found.
        return new FragmentLayoutListBinding((ConstraintLayout) rootView, recyclerView, viewStub);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
