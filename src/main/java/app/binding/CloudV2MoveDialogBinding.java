/*
 * Inflates the fragment_cloud_v2_move_dialog layout and gathers twelve of its views into typed
 * final fields, so callers reach them without repeated id lookups. inflate builds the view tree,
 * optionally adds it to a parent, then passes the root to bind. bind looks up eleven children by
 * id in a fixed order, wraps the included empty-state view in its own binding, and reuses the root
 * itself as rootLayout. The private constructor runs only after every lookup has succeeded, and
 * after that the object just holds references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class CloudV2MoveDialogBinding {
    /**
     * The inflated root returned by getRoot. It is the same object that bind also stores in
     * rootLayout.
     */
    private final LinearLayout rootView;

    public final AppRecyclerView appRecyclerView;

    public final HorizontalScrollView hScrollView;

    /**
     * Nested binding for the included layout, built by EmptyStateBinding.bind from the view found
     * under the includeLayoutEmptyCloud id.
     */
    public final EmptyStateBinding includeLayoutEmptyCloud;

    public final ImageView ivCloudNewFolder;

    public final ImageView ivMoveBack;

    /**
     * This field is not a looked-up child: bind assigns the root view itself here, so rootLayout
     * and getRoot() return the same LinearLayout.
     */
    public final LinearLayout rootLayout;

    public final LinearLayout llPath;

    public final LinearLayout pathLayout;

    public final RelativeLayout rlEmpty;

    public final RelativeLayout rlTitle;

    public final TextView tvConfirm;

    public final TextView tvTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private CloudV2MoveDialogBinding(LinearLayout rootView, AppRecyclerView appRecyclerView,
            HorizontalScrollView hScrollView, EmptyStateBinding includeLayoutEmptyCloud,
            ImageView ivCloudNewFolder, ImageView ivMoveBack,
            LinearLayout rootLayout, LinearLayout llPath,
            LinearLayout pathLayout, RelativeLayout rlEmpty,
            RelativeLayout rlTitle, TextView tvConfirm, TextView tvTitle) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.hScrollView = hScrollView;
        this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
        this.ivCloudNewFolder = ivCloudNewFolder;
        this.ivMoveBack = ivMoveBack;
        this.rootLayout = rootLayout;
        this.llPath = llPath;
        this.pathLayout = pathLayout;
        this.rlEmpty = rlEmpty;
        this.rlTitle = rlTitle;
        this.tvConfirm = tvConfirm;
        this.tvTitle = tvTitle;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This is the only inflating entry point here. When attachToParent is true, parent must be
     * non-null, because addView is called on it. When it is false, parent may be null.
     */
    public static CloudV2MoveDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated against parent with attach set to false, so any parent is used only
        // to build layout params. Attaching is left to the explicit addView below.
        View root = inflater.inflate(R.layout.fragment_cloud_v2_move_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws if the layout has lost any required id, so such a layout edit fails right at
        // inflation.
        return bind(root);
    }

    /**
     * Also usable on a tree that is already inflated. rootView must be a LinearLayout, or the
     * casts below throw ClassCastException, and it must contain every id looked up here.
     * ViewBindings.findChildViewById returns null for an absent id.
     */
    public static CloudV2MoveDialogBinding bind(View rootView) {
        // The first missing child view breaks out of the block to the exception below.
        int id;
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            id = R.id.hScrollView;
            HorizontalScrollView hScrollView = ViewBindings.findChildViewById(rootView, id);
            if (hScrollView == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyCloud;
            View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyCloud == null) {
                break missingId;
            }
            // Runs only after the null check above. Any exception thrown by EmptyStateBinding.bind
            // propagates directly instead of through the message at the end.
            EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

            id = R.id.ivCloudNewFolder;
            ImageView ivCloudNewFolder = ViewBindings.findChildViewById(rootView, id);
            if (ivCloudNewFolder == null) {
                break missingId;
            }

            id = R.id.ivMoveBack;
            ImageView ivMoveBack = ViewBindings.findChildViewById(rootView, id);
            if (ivMoveBack == null) {
                break missingId;
            }

            // There is no lookup and no update of id here, because the root doubles as rootLayout,
            // so this step cannot break out.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.llPath;
            LinearLayout llPath = ViewBindings.findChildViewById(rootView, id);
            if (llPath == null) {
                break missingId;
            }

            id = R.id.pathLayout;
            LinearLayout pathLayout = ViewBindings.findChildViewById(rootView, id);
            if (pathLayout == null) {
                break missingId;
            }

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eleven lookups returned non-null.
            return new CloudV2MoveDialogBinding((LinearLayout) rootView, appRecyclerView, hScrollView,
                    binding_includeLayoutEmptyCloud, ivCloudNewFolder, ivMoveBack, rootLayout, llPath, pathLayout,
                    rlEmpty, rlTitle, tvConfirm, tvTitle);
        }
        // getResourceName gives the id's full resource name, so a missing tvTitle yields a message
        // ending in id/tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        // Checks run in order, so if both hScrollView and tvTitle are absent, only hScrollView is
        // named.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
