/*
 * Binds the view history screen: a search icon, a tab layout and a pager under a LinearLayout
 * root. inflate, with or without a parent, builds the tree and calls bind, which finds the three
 * children in order and builds the instance. The field viewPager2 is typed as the classic
 * ViewPager, not the ViewPager2 widget.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

public final class ViewHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager2;

  private ViewHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView icSearch,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager2) {
    this.rootView = rootView;
    this.icSearch = icSearch;
    this.tabLayout = tabLayout;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false returns the layout root for bind; the addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_view_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.icSearch;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ViewHistoryBinding((LinearLayout) rootView, icSearch, tabLayout, viewPager2);
    }
    // Reports only the first missing child: if tabLayout and viewPager2 are both absent, the
    // message names tabLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
