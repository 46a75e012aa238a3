/*
 * Binds the layout_list layout, a RelativeLayout root with an AppRecyclerView and a ViewStub.
 * inflate creates the tree and hands it to bind. bind looks up the recycler first and then the
 * stub, and throws NullPointerException naming the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class ListBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * The same object as root, because bind sets both from rootView.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final AppRecyclerView recyclerView;

    @NonNull
    public final ViewStub viewStub;

    /**
     * recyclerView comes before contentLayout here, unlike the field order, and arguments are
     * matched by position.
     */
    private ListBinding(
            @NonNull RelativeLayout root,
            @NonNull AppRecyclerView recyclerView,
            @NonNull RelativeLayout contentLayout,
            @NonNull ViewStub viewStub) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.viewStub = viewStub;
    }

    @NonNull
    public static ListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached; attachToParent true with a null parent makes the addView below
        // throw NullPointerException.
        View root = inflater.inflate(R.layout.layout_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first view that is missing.
        int id;
        missingId: {
            id = R.id.recyclerView;
            AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                // This is a cast of the root, not a lookup, so a root that is not a RelativeLayout
                // fails here with ClassCastException.
                RelativeLayout contentLayout = (RelativeLayout) rootView;

                id = R.id.viewStub;
                ViewStub viewStub = (ViewStub) ViewBindings.findChildViewById(rootView, id);
                if (viewStub != null) {
                    return new ListBinding((RelativeLayout) rootView, recyclerView, contentLayout,
                            viewStub);
                }
            }
            // Reached after a null from either lookup, with id left at the ID that failed. For
            // example, it is R.id.viewStub when only the stub is missing.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
