/*
 * Binds fragment_search_log. It holds a history section with a clear-history label and tag view, a
 * hot section with its own tag view and container, and a tab layout over a pager that wraps its
 * content height. inflate inflates the layout and delegates to bind, which looks up nine children
 * in order and throws on the first absent one. Fields are final and set at construction, so a
 * binding reflects one view tree only.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;
import cn.dorvebex.guideline.view.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

public final class SearchLogBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView history;

  @NonNull
  public final TextView hot;

  @NonNull
  public final LinearLayout llHot;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TagLayoutView tagHistory;

  @NonNull
  public final TagLayoutView tagHot;

  @NonNull
  public final TextView textCleanHistory;

  @NonNull
  public final LinearLayout viewHisTabLayout;

  /**
   * A WrapContentHeightViewPager looked up under R.id.viewPager2, not an AndroidX ViewPager2.
   */
  @NonNull
  public final WrapContentHeightViewPager viewPager2;

  private SearchLogBinding2(@NonNull LinearLayout rootView, @NonNull TextView history,
      @NonNull TextView hot, @NonNull LinearLayout llHot, @NonNull TabLayout tabLayout,
      @NonNull TagLayoutView tagHistory, @NonNull TagLayoutView tagHot,
      @NonNull TextView textCleanHistory, @NonNull LinearLayout viewHisTabLayout,
      @NonNull WrapContentHeightViewPager viewPager2) {
    this.rootView = rootView;
    this.history = history;
    this.hot = hot;
    this.llHot = llHot;
    this.tabLayout = tabLayout;
    this.tagHistory = tagHistory;
    this.tagHot = tagHot;
    this.textCleanHistory = textCleanHistory;
    this.viewHisTabLayout = viewHisTabLayout;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchLogBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens through addView when
    // attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLogBinding2 bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    // The order is history, hot, llHot, tabLayout, tagHistory, tagHot, textCleanHistory,
    // view_his_tab_layout, viewPager2. With several views absent, only the earliest in this order
    // is reported.
    missingId: {
      id = R.id.history;
      TextView history = ViewBindings.findChildViewById(rootView, id);
      if (history == null) {
        break missingId;
      }

      id = R.id.hot;
      TextView hot = ViewBindings.findChildViewById(rootView, id);
      if (hot == null) {
        break missingId;
      }

      id = R.id.llHot;
      LinearLayout llHot = ViewBindings.findChildViewById(rootView, id);
      if (llHot == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tagHistory;
      TagLayoutView tagHistory = ViewBindings.findChildViewById(rootView, id);
      if (tagHistory == null) {
        break missingId;
      }

      id = R.id.tagHot;
      TagLayoutView tagHot = ViewBindings.findChildViewById(rootView, id);
      if (tagHot == null) {
        break missingId;
      }

      id = R.id.textCleanHistory;
      TextView textCleanHistory = ViewBindings.findChildViewById(rootView, id);
      if (textCleanHistory == null) {
        break missingId;
      }

      // The id uses underscores (view_his_tab_layout) while the field is viewHisTabLayout, so a
      // rename has to keep the two in step.
      id = R.id.view_his_tab_layout;
      LinearLayout viewHisTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewHisTabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      WrapContentHeightViewPager viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root cast happens only after all nine lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new SearchLogBinding2((LinearLayout) rootView, history, hot, llHot, tabLayout,
          tagHistory, tagHot, textCleanHistory, viewHisTabLayout, viewPager2);
    }
    // For example, if every view up to tagHot is found but textCleanHistory is not, id is
    // R.id.textCleanHistory and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
