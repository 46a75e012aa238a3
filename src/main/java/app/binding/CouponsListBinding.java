/*
 * Inflates or wraps the fragment_coupons_list layout and keeps typed references to its root
 * ConstraintLayout, its AppRecyclerView and its ViewStub. Callers either go through inflate, which
 * builds the view tree and hands it to bind, or call bind on a tree they already have. bind looks
 * up each child by ID and returns a fully filled instance, or throws naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind through the private constructor, so every field is set and
 * non-null once an instance exists.
 */
public final class CouponsListBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppRecyclerView recyclerView;

    @NonNull
    public final ViewStub viewStub;

    private CouponsListBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppRecyclerView recyclerView,
            @NonNull ViewStub viewStub) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CouponsListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the root gets layout params from it, but with false so the
        // inflater does not attach it; attaching is done by hand below.
        View root = inflater.inflate(R.layout.fragment_coupons_list, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CouponsListBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.recyclerView;
            AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.viewStub;
                ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
                if (viewStub != null) {
                    return new CouponsListBinding((ConstraintLayout) rootView, recyclerView, viewStub);
                }
            }
            // Reached when either lookup returned null, with id still holding that lookup's ID.
            // For example, if recyclerView is found but viewStub is not, id is R.id.viewStub and
            // the message names the stub.
            break missingId;
        }
        // getResourceName turns the numeric ID into its full resource name, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
