/*
 * Binds the search_fragment_layout_list layout, whose root is a NestedScrollView. Only the
 * three-argument inflate is provided, so callers choose the parent and attachment explicitly. bind
 * resolves plain children and three included sub-layouts. Each include is found as a generic View
 * and wrapped by its own binding class's bind, so this object reaches the include's views through
 * nested binding fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class SearchFragmentBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnSearchFeedback;

  /**
   * Holds the nested binding made from the included view rather than the view itself.
   */
  @NonNull
  public final FeedbackBinding includeLayoutEmptyFeedback;

  @NonNull
  public final AiAnswerBinding includedLayoutAISearch;

  @NonNull
  public final SearchErrorBinding includedLayoutErrorHeader;

  @NonNull
  public final RelativeLayout ivNoneData;

  /**
   * Same object as the root: bind assigns the NestedScrollView root here instead of looking up a
   * child.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final AppRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlContainerView;

  private SearchFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnSearchFeedback, @NonNull FeedbackBinding includeLayoutEmptyFeedback,
      @NonNull AiAnswerBinding includedLayoutAISearch,
      @NonNull SearchErrorBinding includedLayoutErrorHeader, @NonNull RelativeLayout ivNoneData,
      @NonNull NestedScrollView scrollView, @NonNull AppRecyclerView recyclerView,
      @NonNull RelativeLayout rlContainerView) {
    this.rootView = rootView;
    this.btnSearchFeedback = btnSearchFeedback;
    this.includeLayoutEmptyFeedback = includeLayoutEmptyFeedback;
    this.includedLayoutAISearch = includedLayoutAISearch;
    this.includedLayoutErrorHeader = includedLayoutErrorHeader;
    this.ivNoneData = ivNoneData;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.rlContainerView = rlContainerView;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false gives the layout parent-matched layout params
    // without attaching it, so bind receives the inflated root. attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.search_fragment_layout_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFragmentBinding bind(@NonNull View rootView) {
    // Any missing required view jumps to the error below.
    int id;
    // Lookups run in declaration order and stop at the first absent id, which id still holds at
    // the break.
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
      // Wrapping happens only after the null check, so the nested bind never gets a null view.
      FeedbackBinding binding_includeLayoutEmptyFeedback = FeedbackBinding.bind(includeLayoutEmptyFeedback);

      id = R.id.includedLayoutAISearch;
      View includedLayoutAISearch = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutAISearch == null) {
        break missingId;
      }
      AiAnswerBinding binding_includedLayoutAISearch = AiAnswerBinding.bind(includedLayoutAISearch);

      id = R.id.includedLayoutErrorHeader;
      View includedLayoutErrorHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedLayoutErrorHeader == null) {
        break missingId;
      }
      SearchErrorBinding binding_includedLayoutErrorHeader = SearchErrorBinding.bind(includedLayoutErrorHeader);

      id = R.id.iv_none_data;
      RelativeLayout ivNoneData = ViewBindings.findChildViewById(rootView, id);
      if (ivNoneData == null) {
        break missingId;
      }

      // The root is cast, not looked up. If it is not a NestedScrollView, this throws
      // ClassCastException before the remaining lookups run.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlContainerView;
      RelativeLayout rlContainerView = ViewBindings.findChildViewById(rootView, id);
      if (rlContainerView == null) {
        break missingId;
      }

      return new SearchFragmentBinding((NestedScrollView) rootView, btnSearchFeedback,
          binding_includeLayoutEmptyFeedback, binding_includedLayoutAISearch,
          binding_includedLayoutErrorHeader, ivNoneData, scrollView, recyclerView, rlContainerView);
    }
    // Only reachable through break; names the missing resource in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
