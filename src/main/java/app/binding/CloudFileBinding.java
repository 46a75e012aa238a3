/*
 * Maps the inflated fragment_cloud_v2_file layout to typed view fields. inflate creates the view
 * tree and passes its root to bind. bind looks up each required view by id in a fixed order and
 * builds a nested EmptyStateBinding for the included empty-state layout. Only a complete set
 * reaches the private constructor, so every returned instance has all of its fields assigned. A
 * missing view instead ends bind with an exception that names that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class CloudFileBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  @NonNull
  public final FragmentContainerView fragmentContainerDialogMove;

  @NonNull
  public final EmptyStateBinding includeLayoutEmptyCloud;

  @NonNull
  public final ImageView ivCloudFileAdd;

  @NonNull
  public final LinearLayout llFileSearch;

  @NonNull
  public final LinearLayout llMoveContainer;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlLastDownload;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvUploadStatus;

  private CloudFileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView appRecyclerView,
      @NonNull FragmentContainerView fragmentContainerDialogMove,
      @NonNull EmptyStateBinding includeLayoutEmptyCloud, @NonNull ImageView ivCloudFileAdd,
      @NonNull LinearLayout llFileSearch, @NonNull LinearLayout llMoveContainer,
      @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlLastDownload, @NonNull TextView tvSearch,
      @NonNull TextView tvUploadStatus) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.fragmentContainerDialogMove = fragmentContainerDialogMove;
    this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
    this.ivCloudFileAdd = ivCloudFileAdd;
    this.llFileSearch = llFileSearch;
    this.llMoveContainer = llMoveContainer;
    this.rlContent = rlContent;
    this.rlEmpty = rlEmpty;
    this.rlLastDownload = rlLastDownload;
    this.tvSearch = tvSearch;
    this.tvUploadStatus = tvUploadStatus;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build the root's layout params, and
    // attaching is done just below when asked. With attachToParent true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_cloud_v2_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view still throws even though parent already
    // holds the new root.
    return bind(root);
  }

  @NonNull
  public static CloudFileBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appRecyclerView;
      // findChildViewById searches only beneath rootView, never rootView itself. Its generic
      // result is cast to the declared type, so a view of another class under this id throws
      // ClassCastException instead of breaking out.
      AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_container_dialog_move;
      FragmentContainerView fragmentContainerDialogMove = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerDialogMove == null) {
        break missingId;
      }

      id = R.id.includeLayoutEmptyCloud;
      View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutEmptyCloud == null) {
        break missingId;
      }
      // The include must keep id includeLayoutEmptyCloud on its root. EmptyStateBinding.bind
      // resolves the views inside it.
      EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

      id = R.id.ivCloudFileAdd;
      ImageView ivCloudFileAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudFileAdd == null) {
        break missingId;
      }

      id = R.id.llFileSearch;
      LinearLayout llFileSearch = ViewBindings.findChildViewById(rootView, id);
      if (llFileSearch == null) {
        break missingId;
      }

      id = R.id.llMoveContainer;
      LinearLayout llMoveContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMoveContainer == null) {
        break missingId;
      }

      // The root cannot be found by a child lookup, so it is cast directly. With a root that is
      // not a RelativeLayout this throws ClassCastException before rlEmpty is checked.
      RelativeLayout rlContent = (RelativeLayout) rootView;

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.rlLastDownload;
      RelativeLayout rlLastDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlLastDownload == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.tvUploadStatus;
      TextView tvUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadStatus == null) {
        break missingId;
      }

      return new CloudFileBinding((RelativeLayout) rootView, appRecyclerView,
          fragmentContainerDialogMove, binding_includeLayoutEmptyCloud, ivCloudFileAdd,
          llFileSearch, llMoveContainer, rlContent, rlEmpty, rlLastDownload, tvSearch,
          tvUploadStatus);
    }
    // getResourceName gives the package:type/entry form, so a missing tvSearch reports a name
    // ending in :id/tvSearch. Resources throws its own exception for an unknown id. The label and
    // this variable share a name but live in separate Java namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
