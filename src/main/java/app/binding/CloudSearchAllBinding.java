/*
 * Wraps the fragment_cloud_search_all layout so callers get typed references instead of searching
 * by ID. inflateAttached inflates the layout and passes its root to bind. bind looks up the
 * recycler list, the included empty-state layout and the empty container, then stores them with
 * the root in final fields. A binding is built only when every lookup succeeds; otherwise bind
 * throws, naming the first ID that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * view binding 类。
 */
public final class CloudSearchAllBinding {
    /**
     * Returned by getRoot; rootLayout holds the same object.
     */
    private final RelativeLayout rootView;

    public final AppRecyclerView appRecyclerView;

    public final EmptyStateBinding includeLayoutEmptyCloud;

    public final RelativeLayout rlEmpty;

    public final RelativeLayout rootLayout;

    private CloudSearchAllBinding(RelativeLayout rootView, AppRecyclerView appRecyclerView,
            EmptyStateBinding includeLayoutEmptyCloud, RelativeLayout rlEmpty,
            RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
        this.rlEmpty = rlEmpty;
        this.rootLayout = rootLayout;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attach set to false and added by hand afterwards, so a non-null
     * parent still supplies layout params. parent must be non-null when attachToParent is true, or
     * addView fails.
     */
    public static CloudSearchAllBinding inflateAttached(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_search_all, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static CloudSearchAllBinding bind(View rootView) {
        int id;
        // Each step stores its ID in id before searching, so breaking out of this labeled block
        // leaves id naming the missing view. For example, if the recycler is found but
        // includeLayoutEmptyCloud is not, the error reads "Missing required view with ID:
        // <package>:id/includeLayoutEmptyCloud".
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyCloud;
            View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyCloud == null) {
                break missingId;
            }
            // The included layout's root is wrapped in its own binding before rlEmpty is checked.
            EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout stops here with ClassCastException rather than
            // the missing-view error.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            return new CloudSearchAllBinding((RelativeLayout) rootView, appRecyclerView,
                    binding_includeLayoutEmptyCloud, rlEmpty, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
