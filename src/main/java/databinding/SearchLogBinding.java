/*
 * Inflates or wraps fragment_search_log and resolves its seven views: hot keyword container and
 * tags, clear-history button, history tags, the history tab area, and its TabLayout and ViewPager.
 * bind checks them in declaration order and builds the binding only when every view is present,
 * otherwise it throws an exception naming the first missing one. inflate always routes through
 * bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.view.TagLayoutView;

import com.google.android.material.tabs.TabLayout;

/**
 * Views of R.layout.fragment_search_log, the search page's default view: hot keywords, search
 * history and the viewed-history tabs.
 */
public final class SearchLogBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout hotContainer;

  @NonNull
  public final TagLayoutView hotTags;

  @NonNull
  public final TextView clearHistoryButton;

  @NonNull
  public final TagLayoutView historyTags;

  @NonNull
  public final LinearLayout historyTabLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private; instances come only from bind, after every lookup has succeeded.
   */
  private SearchLogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout hotContainer,
      @NonNull TagLayoutView hotTags, @NonNull TextView clearHistoryButton,
      @NonNull TagLayoutView historyTags, @NonNull LinearLayout historyTabLayout,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.hotContainer = hotContainer;
    this.hotTags = hotTags;
    this.clearHistoryButton = clearHistoryButton;
    this.historyTags = historyTags;
    this.historyTabLayout = historyTabLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The view is inflated against parent for layout params only. When attachToParent is true it is
   * added afterwards, so parent must not be null in that case.
   */
  @NonNull
  public static SearchLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchLogBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it names the view that was not found.
    int id;
    // The labeled block skips the remaining lookups at the first gap and falls through to the
    // error.
    missingId: {
      id = R.id.hotContainer;
      LinearLayout hotContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotContainer == null) {
        break missingId;
      }

      id = R.id.hotTags;
      TagLayoutView hotTags = ViewBindings.findChildViewById(rootView, id);
      if (hotTags == null) {
        break missingId;
      }

      id = R.id.clearHistoryButton;
      TextView clearHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      // Example: if historyTags and viewPager are both missing, the lookups stop here and the
      // message names historyTags only.
      id = R.id.historyTags;
      TagLayoutView historyTags = ViewBindings.findChildViewById(rootView, id);
      if (historyTags == null) {
        break missingId;
      }

      id = R.id.historyTabLayout;
      LinearLayout historyTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyTabLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new SearchLogBinding((LinearLayout) rootView, hotContainer, hotTags,
          clearHistoryButton, historyTags, historyTabLayout, tabLayout, viewPager);
    }
    // The message carries the full resource name of the missing id, of the form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
