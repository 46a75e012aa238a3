/*
 * Holds typed references to the views of the fragment_cloud_v2_home layout, whose root is a
 * LinearLayout. inflate builds the view tree, optionally attaches it to a parent and hands the
 * root to bind. bind looks up each required child in a fixed order and either returns a fully
 * populated instance or throws, naming the first id it could not find. The included empty-state
 * block is wrapped in its own EmptyStateBinding during that same pass, so callers reach its views
 * through includeLayoutEmptyCloud.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class CloudV2HomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  /**
   * Nested binding built by EmptyStateBinding.bind from the child found under
   * R.id.includeLayoutEmptyCloud, rather than a plain View.
   */
  @NonNull
  public final EmptyStateBinding includeLayoutEmptyCloud;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlLastDownload;

  @NonNull
  public final TextView tvSearch;

  private CloudV2HomeBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView appRecyclerView,
      @NonNull EmptyStateBinding includeLayoutEmptyCloud, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlLastDownload, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.includeLayoutEmptyCloud = includeLayoutEmptyCloud;
    this.rlEmpty = rlEmpty;
    this.rlLastDownload = rlLastDownload;
    this.tvSearch = tvSearch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CloudV2HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false for attach lets the parent supply layout params while
    // the attach is left to the addView below, so the view is added at most once; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cloud_v2_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CloudV2HomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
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
      // The nested bind runs as soon as the include is found, so any exception it throws surfaces
      // before rlEmpty and the later ids are checked.
      EmptyStateBinding binding_includeLayoutEmptyCloud = EmptyStateBinding.bind(includeLayoutEmptyCloud);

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

      return new CloudV2HomeBinding((LinearLayout) rootView, appRecyclerView,
          binding_includeLayoutEmptyCloud, rlEmpty, rlLastDownload, tvSearch);
    }
    // id still holds the lookup that failed, so the message names the first missing view in lookup
    // order; for example, a layout lacking only rlEmpty yields the resource name of R.id.rlEmpty,
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
