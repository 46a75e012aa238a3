/*
 * Gives typed access to the views of the activity_cloud_v2_sub_folder layout. inflate and
 * inflateAttached produce the root view and hand it to bind. bind resolves each required child by
 * ID in a fixed order and wraps three included layouts in their own binding classes. Everything is
 * stored in final fields, with the root kept both as rootView and as rootLayout. If any required
 * child is absent, no binding is returned, and the exception names the first ID whose lookup
 * failed.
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

import androidx.fragment.app.FragmentContainerView;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

/**
 * view binding 类。
 */
public final class CloudV2SubFolderBinding {
    /**
     * Returned by getRoot; it is the same object as the public rootLayout field.
     */
    private final RelativeLayout rootView;

    public final AppRecyclerView appRecyclerView;

    /**
     * Located by ID only; nothing in this class places a fragment into it.
     */
    public final FragmentContainerView fragmentContainerDialogMove;

    public final HorizontalScrollView hScrollView;

    /**
     * This field and the next two hold nested bindings built from included layouts rather than
     * plain views.
     */
    public final EmptyStateBinding includeLayoutEmptyCloud;

    public final FileActionsBinding includedLayoutBottomBar;

    public final FontSizeHeaderBinding includedLayoutTitle;

    public final ImageView ivCloudFileAdd;

    public final ImageView ivCloudTransmission;

    public final LinearLayout llMoveContainer;

    public final LinearLayout llPath;

    public final LinearLayout pathLayout;

    public final RelativeLayout rootLayout;

    public final RelativeLayout rlEmpty;

    public final RelativeLayout rlTitle;

    public final TextView tvUploadStatus;

    private CloudV2SubFolderBinding(RelativeLayout rootView, AppRecyclerView appRecyclerView,
            FragmentContainerView fragmentContainerDialogMove, HorizontalScrollView hScrollView,
            EmptyStateBinding includeLayoutEmptyCloud, FileActionsBinding includedLayoutBottomBar,
            FontSizeHeaderBinding includedLayoutTitle, ImageView ivCloudFileAdd,
            ImageView ivCloudTransmission, LinearLayout llMoveContainer, LinearLayout llPath,
            LinearLayout pathLayout, RelativeLayout rootLayout, RelativeLayout rlEmpty,
            RelativeLayout rlTitle, TextView tvUploadStatus) {
        this.rootView = rootView;
        this.appRecyclerView = appRecyclerView;
        this.fragmentContainerDialogMove = fragmentContainerDialogMove;
        this.hScrollView = hScrollView;
        this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
        this.includedLayoutBottomBar = includedLayoutBottomBar;
        this.includedLayoutTitle = includedLayoutTitle;
        this.ivCloudFileAdd = ivCloudFileAdd;
        this.ivCloudTransmission = ivCloudTransmission;
        this.llMoveContainer = llMoveContainer;
        this.llPath = llPath;
        this.pathLayout = pathLayout;
        this.rootLayout = rootLayout;
        this.rlEmpty = rlEmpty;
        this.rlTitle = rlTitle;
        this.tvUploadStatus = tvUploadStatus;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is never attached;
     * the caller must place the root itself, for example as the activity content.
     */
    public static CloudV2SubFolderBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * Inflates with attach set to false and then calls addView when requested, so a non-null
     * parent still generates layout params for the root. parent must be non-null when
     * attachToParent is true, or addView throws.
     */
    public static CloudV2SubFolderBinding inflateAttached(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.activity_cloud_v2_sub_folder, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    public static CloudV2SubFolderBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup. A break therefore leaves it holding the first ID
        // whose view was null, and lookups after that point never run. If several views are
        // missing, only the earliest in this order is reported.
        missingId: {
            id = R.id.appRecyclerView;
            AppRecyclerView appRecyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (appRecyclerView == null) {
                break missingId;
            }

            // The resource name is fragment_container_dialog_move, with underscores, although the
            // field name is camelCase; that underscored name is what appears in the error message.
            id = R.id.fragment_container_dialog_move;
            FragmentContainerView fragmentContainerDialogMove = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerDialogMove == null) {
                break missingId;
            }

            id = R.id.hScrollView;
            HorizontalScrollView hScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
            if (hScrollView == null) {
                break missingId;
            }

            id = R.id.includeLayoutEmptyCloud;
            View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
            if (includeLayoutEmptyCloud == null) {
                break missingId;
            }
            // The nested binding is created from the included view as soon as that view is found,
            // before the later IDs are checked.
            EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

            id = R.id.includedLayoutBottomBar;
            View includedLayoutBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (includedLayoutBottomBar == null) {
                break missingId;
            }
            FileActionsBinding binding_includedLayoutBottomBar = FileActionsBinding.bind(includedLayoutBottomBar);

            id = R.id.includedLayoutTitle;
            View includedLayoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (includedLayoutTitle == null) {
                break missingId;
            }
            FontSizeHeaderBinding binding_includedLayoutTitle = FontSizeHeaderBinding.bind(includedLayoutTitle);

            id = R.id.ivCloudFileAdd;
            ImageView ivCloudFileAdd = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCloudFileAdd == null) {
                break missingId;
            }

            id = R.id.ivCloudTransmission;
            ImageView ivCloudTransmission = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCloudTransmission == null) {
                break missingId;
            }

            id = R.id.llMoveContainer;
            LinearLayout llMoveContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llMoveContainer == null) {
                break missingId;
            }

            id = R.id.llPath;
            LinearLayout llPath = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llPath == null) {
                break missingId;
            }

            id = R.id.pathLayout;
            LinearLayout pathLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (pathLayout == null) {
                break missingId;
            }

            // The root needs no search; a root that is not a RelativeLayout stops bind here with
            // ClassCastException, before rlEmpty and the remaining lookups run.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.rlEmpty;
            RelativeLayout rlEmpty = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.rlTitle;
            RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
                break missingId;
            }

            id = R.id.tvUploadStatus;
            TextView tvUploadStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvUploadStatus == null) {
                break missingId;
            }

            // Reached only when every lookup returned a view. The same root object is passed
            // twice, once as rootView and once as rootLayout.
            return new CloudV2SubFolderBinding((RelativeLayout) rootView, appRecyclerView,
                    fragmentContainerDialogMove, hScrollView, binding_includeLayoutEmptyCloud,
                    binding_includedLayoutBottomBar, binding_includedLayoutTitle, ivCloudFileAdd,
                    ivCloudTransmission, llMoveContainer, llPath, pathLayout, rootLayout, rlEmpty,
                    rlTitle, tvUploadStatus);
        }
        // getResourceName converts the failing integer ID into a "package:id/name" string, so the
        // message is readable, for example "Missing required view with ID:
        // <package>:id/tvUploadStatus".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
