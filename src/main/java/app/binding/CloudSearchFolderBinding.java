/*
 * Wraps the fragment_cloud_search_folder layout in typed references to its recycler list, the
 * included empty-state layout and the empty container, so callers skip repeated view lookups.
 * Callers get an instance from inflate, which builds the view tree and then hands it to bind, or
 * from bind on an already inflated root. bind finds each required child in a fixed order and
 * throws on the first one that is absent, so a constructed binding never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class CloudSearchFolderBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  @NonNull
  public final EmptyStateBinding includeLayoutEmptyCloud;

  @NonNull
  public final RelativeLayout rlEmpty;

  /**
   * Same object as rootView, exposed publicly under a second name; bind passes the one root in for
   * both.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  private CloudSearchFolderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView appRecyclerView,
      @NonNull EmptyStateBinding includeLayoutEmptyCloud, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rootView2) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
    this.rlEmpty = rlEmpty;
    this.rootLayout = rootView2;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudSearchFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the view is added afterwards with addView; attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud_search_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudSearchFolderBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    missingId: {
      id = R.id.appRecyclerView;
      AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appRecyclerView == null) {
        break missingId;
      }

      id = R.id.includeLayoutEmptyCloud;
      View includeLayoutEmptyCloud = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutEmptyCloud == null) {
        break missingId;
      }
      // Binds the included layout's root through EmptyStateBinding before rlEmpty is looked up, so
      // any exception from that call surfaces first.
      EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      RelativeLayout rootView2 = (RelativeLayout) rootView;

      return new CloudSearchFolderBinding((RelativeLayout) rootView, appRecyclerView,
          binding_includeLayoutEmptyCloud, rlEmpty, rootView2);
    }
    // Reached only through a break. For example, with appRecyclerView present but
    // includeLayoutEmptyCloud absent, id still holds R.id.includeLayoutEmptyCloud and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
