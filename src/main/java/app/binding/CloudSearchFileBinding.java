/*
 * Binds the cloud-search file fragment layout, whose RelativeLayout root holds an AppRecyclerView,
 * an rlEmpty area and an included layout wrapped in its own EmptyStateBinding. inflate builds the
 * view tree and hands the root to bind. bind checks the children in order and throws naming the
 * first missing id. Only the three-argument inflate exists, so every caller chooses a parent and
 * whether to attach.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class CloudSearchFileBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  @NonNull
  public final EmptyStateBinding emptyCloudLayout;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final RelativeLayout rootContainer;

  private CloudSearchFileBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView appRecyclerView, @NonNull EmptyStateBinding emptyCloudLayout,
      @NonNull RelativeLayout emptyLayout, @NonNull RelativeLayout rootContainer) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.emptyCloudLayout = emptyCloudLayout;
    this.emptyLayout = emptyLayout;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudSearchFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added afterwards, so calling with attachToParent true and
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_cloud_search_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudSearchFileBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    missingId: {
      id = R.id.appRecyclerView;
      AppRecyclerView appRecyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (appRecyclerView == null) {
        break missingId;
      }

      // The include's id locates the included layout's root view, which is typed as plain View
      // because its fields come from a separate binding.
      id = R.id.includeLayoutEmptyCloud;
      View emptyCloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyCloudLayout == null) {
        break missingId;
      }
      // This runs before rlEmpty is looked up, so the included layout is bound even if the next
      // lookup then fails and throws.
      EmptyStateBinding binding_emptyCloudLayout = EmptyStateBinding.bind(emptyCloudLayout);

      id = R.id.rlEmpty;
      RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      // Cast rather than searched, so rootContainer is the same object as rootView; a
      // non-RelativeLayout root throws ClassCastException here.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new CloudSearchFileBinding((RelativeLayout) rootView, appRecyclerView,
          binding_emptyCloudLayout, emptyLayout, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
