/*
 * Binds the activity_memory_card_search layout, which has a ConstraintLayout root, to ten typed
 * fields. One of them is a nested EmptyStateBinding for an included layout. The one-argument
 * inflate forwards with no parent. The three-argument inflate builds the tree, attaches it if
 * asked, and passes the root to bind. bind looks up ten ids in a fixed order, wraps the included
 * view in its own binding, and builds the object only when every view was found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import cn.dorvebex.view.ClearableEditText;

public final class MemoryCardSearchBinding {
    /**
     * Root returned by getRoot. It is cast to ConstraintLayout only when the object is
     * constructed.
     */
    private final ConstraintLayout rootView;

    public final AppRecyclerView appRecyclerView;

    public final TextView btnSearch;

    public final FrameLayout container;

    public final ClearableEditText etSearch;

    public final ImageView icBack;

    /**
     * Nested binding created by EmptyStateBinding.bind from the view found under the
     * includeLayoutEmptyCloud id.
     */
    public final EmptyStateBinding includeLayoutEmptyCloud;

    public final RelativeLayout rlEmpty;

    public final RelativeLayout rlList;

    public final RelativeLayout rlTitle;

    /**
     * Declared as a plain View, so the layout may use any view type under this id. Only its
     * presence is checked.
     */
    public final View viewSpace;

    /**
     * Private, so instances come only from bind, with every argument already checked for null.
     */
    private MemoryCardSearchBinding(ConstraintLayout rootView, AppRecyclerView appRecyclerView,
            TextView btnSearch, FrameLayout container,
            ClearableEditText etSearch, ImageView icBack,
            EmptyStateBinding includeLayoutEmptyCloud, RelativeLayout rlEmpty,
            RelativeLayout rlList, RelativeLayout rlTitle,
            View viewSpace) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.btnSearch = btnSearch;
        this.container = container;
        this.etSearch = etSearch;
        this.icBack = icBack;
        this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
        this.rlEmpty = rlEmpty;
        this.rlList = rlList;
        this.rlTitle = rlTitle;
        this.viewSpace = viewSpace;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Supplies a null parent and false, so no attach is attempted.
     */
    public static MemoryCardSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MemoryCardSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, leaving any attach to the addView call below.
        View root = inflater.inflate(R.layout.activity_memory_card_search, parent, false);
        // parent must be non-null here, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must contain all ten ids and be a ConstraintLayout. The cast fails only after every
     * lookup has passed.
     */
    public static MemoryCardSearchBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.btnSearch;
            TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
            if (btnSearch == null) {
                break missingId;
            }

            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.etSearch;
            ClearableEditText etSearch = ViewBindings.findChildViewById(rootView, id);
            if (etSearch == null) {
                break missingId;
            }

            id = R.id.icBack;
            ImageView icBack = ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyCloud;
            View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyCloud == null) {
                break missingId;
            }
            // Built right after the null check. Any exception thrown from EmptyStateBinding.bind
            // propagates as-is, rather than through the message below.
            EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.rlList;
            RelativeLayout rlList = ViewBindings.findChildViewById(rootView, id);
            if (rlList == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.viewSpace;
            View viewSpace = ViewBindings.findChildViewById(rootView, id);
            if (viewSpace == null) {
                break missingId;
            }

            // All ten lookups succeeded, so only the root cast can still fail.
            return new MemoryCardSearchBinding((ConstraintLayout) rootView, appRecyclerView, btnSearch, container,
                    etSearch, icBack, binding_includeLayoutEmptyCloud, rlEmpty, rlList, rlTitle, viewSpace);
        }
        // The message names the first absent view. With container and viewSpace both gone, it
        // reports container, which is checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
