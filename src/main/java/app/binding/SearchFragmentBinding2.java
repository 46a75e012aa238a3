/*
 * Gives typed access to the search_fragment_layout_list_optimized layout: a button, a list, a
 * RelativeLayout looked up under iv_none_data, and two included layouts wrapped in their own
 * bindings. inflate passes the new root to bind, which checks these ids in a fixed order and
 * throws on the first one missing; the RelativeLayout root is exposed through both getRoot and
 * rootLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

public final class SearchFragmentBinding2 {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSearchFeedback;

  /**
   * A FeedbackBinding over the included includeLayoutEmptyFeedback view, not a View itself.
   */
  @NonNull
  public final FeedbackBinding includeLayoutEmptyFeedback;

  @NonNull
  public final SearchErrorBinding includedLayoutErrorHeader;

  /**
   * Filled from id iv_none_data, so the field name and the layout id differ.
   */
  @NonNull
  public final RelativeLayout noneDataLayout;

  @NonNull
  public final AppRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rootLayout;

  private SearchFragmentBinding2(@NonNull RelativeLayout rootView,
      @NonNull Button btnSearchFeedback, @NonNull FeedbackBinding includeLayoutEmptyFeedback,
      @NonNull SearchErrorBinding includedLayoutErrorHeader,
      @NonNull RelativeLayout noneDataLayout, @NonNull AppRecyclerView recyclerView,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.btnSearchFeedback = btnSearchFeedback;
    this.includeLayoutEmptyFeedback = includeLayoutEmptyFeedback;
    this.includedLayoutErrorHeader = includedLayoutErrorHeader;
    this.noneDataLayout = noneDataLayout;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root for bind; parent only supplies
    // layout params, and passing true for attachToParent with a null parent throws
    // NullPointerException on the next line.
    View root = inflater.inflate(R.layout.search_fragment_layout_list_optimized, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding2 bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    missingId: {
      id = R.id.btnSearchFeedback;
      Button btnSearchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchFeedback == null) {
        break missingId;
      }

      id = R.id.includeLayoutEmptyFeedback;
      View includeLayoutEmptyFeedback = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutEmptyFeedback == null) {
        break missingId;
      }
      // Each included root is wrapped right after its presence check, so FeedbackBinding.bind runs
      // before the error header and later views are looked up.
      FeedbackBinding binding_includeLayoutEmptyFeedback = FeedbackBinding.bind(includeLayoutEmptyFeedback);

      id = R.id.includedLayoutErrorHeader;
      View includedLayoutErrorHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutErrorHeader == null) {
        break missingId;
      }
      SearchErrorBinding binding_includedLayoutErrorHeader = SearchErrorBinding.bind(includedLayoutErrorHeader);

      id = R.id.iv_none_data;
      RelativeLayout noneDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noneDataLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here; the same object is cast again for
      // the constructor's first argument.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      return new SearchFragmentBinding2((RelativeLayout) rootView, btnSearchFeedback,
          binding_includeLayoutEmptyFeedback, binding_includedLayoutErrorHeader, noneDataLayout,
          recyclerView, rootLayout);
    }
    // Example: if recyclerView is the only absent view, id still holds R.id.recyclerView at the
    // break, so that id's resource name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
