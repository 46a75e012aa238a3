/*
 * Binds fragment_search_guideline, a CoordinatorLayout screen with an app bar, a filter row, a
 * result list, an empty area and a feedback button. Three children are included layouts, and bind
 * wraps each in its own binding class, so callers reach their inner views through those nested
 * objects. inflate creates the view tree and passes it to bind. bind finds nine required ids in a
 * fixed order and throws a NullPointerException naming the first one not found, so every public
 * field of a returned instance is set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class SearchGuidelineBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button btnSearchFeedback;

  /**
   * Same object as rootView; bind passes the one root for both.
   */
  @NonNull
  public final CoordinatorLayout rootLayout;

  /**
   * A binding object for the included view found by R.id.includeLayoutEmptyFeedback, not a View;
   * its inner views are reached through this object's own fields.
   */
  @NonNull
  public final FeedbackBinding includeLayoutEmptyFeedback;

  @NonNull
  public final SearchCorrectionBinding includedLayoutErrorHeader;

  /**
   * Bound from the view whose id is included_layout_search_filter, the underscore form of this
   * field's name.
   */
  @NonNull
  public final GuidelineSortTabBinding includedLayoutSearchFilter;

  @NonNull
  public final AppRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final LinearLayout rlFilter;

  private SearchGuidelineBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button btnSearchFeedback,
      @NonNull CoordinatorLayout rootView2, @NonNull FeedbackBinding includeLayoutEmptyFeedback,
      @NonNull SearchCorrectionBinding includedLayoutErrorHeader,
      @NonNull GuidelineSortTabBinding includedLayoutSearchFilter,
      @NonNull AppRecyclerView recyclerView, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlEmpty, @NonNull LinearLayout rlFilter) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnSearchFeedback = btnSearchFeedback;
    this.rootLayout = rootView2;
    this.includeLayoutEmptyFeedback = includeLayoutEmptyFeedback;
    this.includedLayoutErrorHeader = includedLayoutErrorHeader;
    this.includedLayoutSearchFilter = includedLayoutSearchFilter;
    this.recyclerView = recyclerView;
    this.rlContent = rlContent;
    this.rlEmpty = rlEmpty;
    this.rlFilter = rlFilter;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only layout params here; the view is attached by addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_guideline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchGuidelineBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnSearchFeedback;
      Button btnSearchFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchFeedback == null) {
        break missingId;
      }

      // Cast before any included layout is resolved, so a root that is not a CoordinatorLayout
      // fails with ClassCastException after only the app bar and button lookups.
      CoordinatorLayout rootView2 = (CoordinatorLayout) rootView;

      id = R.id.includeLayoutEmptyFeedback;
      View includeLayoutEmptyFeedback = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutEmptyFeedback == null) {
        break missingId;
      }
      // The nested binding is created right after its include is found, so any exception from
      // FeedbackBinding.bind propagates before later ids here are checked.
      FeedbackBinding binding_includeLayoutEmptyFeedback = FeedbackBinding.bind(includeLayoutEmptyFeedback);

      id = R.id.includedLayoutErrorHeader;
      View includedLayoutErrorHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutErrorHeader == null) {
        break missingId;
      }
      // Same pattern: the header include is wrapped at once, before the filter include is
      // searched.
      SearchCorrectionBinding binding_includedLayoutErrorHeader = SearchCorrectionBinding.bind(includedLayoutErrorHeader);

      id = R.id.included_layout_search_filter;
      View includedLayoutSearchFilter = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutSearchFilter == null) {
        break missingId;
      }
      GuidelineSortTabBinding binding_includedLayoutSearchFilter = GuidelineSortTabBinding.bind(includedLayoutSearchFilter);

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlEmpty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlEmpty == null) {
        break missingId;
      }

      id = R.id.rlFilter;
      LinearLayout rlFilter = ViewBindings.findChildViewById(rootView, id);
      if (rlFilter == null) {
        break missingId;
      }

      return new SearchGuidelineBinding((CoordinatorLayout) rootView, appBarLayout,
          btnSearchFeedback, rootView2, binding_includeLayoutEmptyFeedback,
          binding_includedLayoutErrorHeader, binding_includedLayoutSearchFilter, recyclerView,
          rlContent, rlEmpty, rlFilter);
    }
    // For example, if every view through recyclerView is found but rl_content is not, id equals
    // R.id.rl_content and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
