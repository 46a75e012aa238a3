/*
 * Binds the layout_list_white layout, whose root is a NestedScrollView holding a plain
 * RecyclerView, a LinearLayout section, an AppRecyclerView and a ViewStub. inflate builds the tree
 * and calls bind. bind resolves four IDs in order and returns an instance only when all of them
 * exist. Otherwise it throws NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class ListWhiteBinding {

    @NonNull
    private final NestedScrollView root;

    /**
     * Typed as the library RecyclerView, while recyclerView below is an AppRecyclerView. Each cast
     * must match the view class in the layout, or bind throws ClassCastException.
     */
    @NonNull
    public final RecyclerView directRecyclerView;

    @NonNull
    public final LinearLayout directSection;

    @NonNull
    public final AppRecyclerView recyclerView;

    @NonNull
    public final ViewStub viewStub;

    private ListWhiteBinding(
            @NonNull NestedScrollView root,
            @NonNull RecyclerView directRecyclerView,
            @NonNull LinearLayout directSection,
            @NonNull AppRecyclerView recyclerView,
            @NonNull ViewStub viewStub) {
        this.root = root;
        this.directRecyclerView = directRecyclerView;
        this.directSection = directSection;
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ListWhiteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets the parent for layout params only; attaching is left to the optional
        // addView below.
        View root = inflater.inflate(R.layout.layout_list_white, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListWhiteBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        // Lookups run directRecyclerView, directSection, recyclerView, then viewStub. For example,
        // if only directSection is absent, id is R.id.directSection at the break and the later IDs
        // are never looked up.
        missingId: {
            id = R.id.directRecyclerView;
            RecyclerView directRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (directRecyclerView == null) {
                break missingId;
            }

            id = R.id.directSection;
            LinearLayout directSection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (directSection == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.viewStub;
            ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
            if (viewStub != null) {
                // The root is cast to NestedScrollView only here, after all four lookups succeed.
                return new ListWhiteBinding((NestedScrollView) rootView, directRecyclerView,
                        directSection, recyclerView, viewStub);
            }
            break missingId;
        }
        // The message carries the resource name of the ID that failed, not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
