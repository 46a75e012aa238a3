/*
 * Binds the fragment_local_guideline layout: a delete button, an empty-state container with an
 * included empty sub-layout, a recycler list and a search label. inflate builds the tree and calls
 * bind. bind checks each id in order, passes the included sub-layout to EmptyStateBinding3.bind,
 * and throws a NullPointerException naming the first id not found. The ConstraintLayout root
 * serves as both the private rootView and the public contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

/**
 * Local guideline fragment layout.
 */
public final class FragmentLocalGuidelineBinding {
    private final ConstraintLayout rootView;

    public final Button btnDelete;
    public final RelativeLayout emptyLayout;
    /**
     * Nested binding for the included empty layout. Its own views are reached through this object.
     */
    public final EmptyStateBinding3 includedEmpty;
    public final AppRecyclerView recyclerView;
    public final ConstraintLayout contentLayout;
    public final TextView textSearch;

    private FragmentLocalGuidelineBinding(ConstraintLayout rootView, Button btnDelete,
            RelativeLayout emptyLayout, EmptyStateBinding3 includedEmpty, AppRecyclerView recyclerView,
            ConstraintLayout contentLayout, TextView textSearch) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.emptyLayout = emptyLayout;
        this.includedEmpty = includedEmpty;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.textSearch = textSearch;
    }

    public static FragmentLocalGuidelineBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false makes the call return the layout's own root. attachToParent is
        // carried out by the addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_local_guideline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLocalGuidelineBinding bind(View rootView) {
        int id;

        id = R.id.btnDelete;
        Button btnDelete = ViewBindings.findChildViewById(rootView, id);
        if (btnDelete == null) {
            throw missingId(rootView, id);
        }

        id = R.id.empty;
        RelativeLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
        if (emptyLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.included_layout_empty;
        // Only the include's root is checked here. EmptyStateBinding3.bind then checks the views
        // inside it, and any failure from that call ends this bind before recyclerView is looked
        // up.
        View includedEmptyChild = ViewBindings.findChildViewById(rootView, id);
        if (includedEmptyChild == null) {
            throw missingId(rootView, id);
        }
        EmptyStateBinding3 includedEmpty = EmptyStateBinding3.bind(includedEmptyChild);

        id = R.id.recyclerView;
        AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missingId(rootView, id);
        }

        // The root is cast rather than looked up, so contentLayout cannot be missing. A ViewGroup
        // root of another type fails here with ClassCastException after the first four ids were
        // found.
        ConstraintLayout contentLayout = (ConstraintLayout) rootView;

        id = R.id.textSearch;
        TextView textSearch = ViewBindings.findChildViewById(rootView, id);
        if (textSearch == null) {
            throw missingId(rootView, id);
        }

        return new FragmentLocalGuidelineBinding(contentLayout, btnDelete,
                emptyLayout, includedEmpty, recyclerView, contentLayout, textSearch);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + missingId);
    }
}
