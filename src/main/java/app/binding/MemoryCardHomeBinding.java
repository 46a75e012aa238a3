/*
 * Binds the memory card home fragment layout: a recycler list, a last-download row, a search entry
 * and an empty-state area whose included layout is wrapped by EmptyStateBinding. inflate creates
 * the tree and hands the root to bind. bind resolves five children in order and builds the
 * instance. Callers must always supply a parent argument and an attach flag, since there is no
 * one-argument inflate.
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
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class MemoryCardHomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView appRecyclerView;

  @NonNull
  public final EmptyStateBinding emptyCloudLayout;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlLastDownload;

  @NonNull
  public final TextView tvSearch;

  private MemoryCardHomeBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView appRecyclerView, @NonNull EmptyStateBinding emptyCloudLayout,
      @NonNull RelativeLayout rlEmpty, @NonNull RelativeLayout rlLastDownload,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.appRecyclerView = appRecyclerView;
    this.emptyCloudLayout = emptyCloudLayout;
    this.rlEmpty = rlEmpty;
    this.rlLastDownload = rlLastDownload;
    this.tvSearch = tvSearch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MemoryCardHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root for bind, while the parent, if given,
    // still supplies layout params; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.fragment_memory_card_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MemoryCardHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.appRecyclerView;
      AppRecyclerView appRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (appRecyclerView == null) {
        break missingId;
      }

      id = R.id.includeLayoutEmptyCloud;
      View emptyCloudLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyCloudLayout == null) {
        break missingId;
      }
      // Runs before rlEmpty is looked up, so an exception thrown inside EmptyStateBinding.bind
      // comes ahead of any report that rlEmpty, rlLastDownload or tvSearch is missing.
      EmptyStateBinding binding_emptyCloudLayout = EmptyStateBinding.bind(emptyCloudLayout);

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

      return new MemoryCardHomeBinding((LinearLayout) rootView, appRecyclerView,
          binding_emptyCloudLayout, rlEmpty, rlLastDownload, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
