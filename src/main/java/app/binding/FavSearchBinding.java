/*
 * Binds the activity_fav_search_layout views under a LinearLayout root: an EditText, a TabLayout,
 * a TextView and a ViewPager2. Both inflate overloads end in bind. bind looks up the four children
 * in order, stops at the first one absent, and otherwise passes them to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class FavSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final TabLayout searchTabLayout;

  @NonNull
  public final TextView textSearch;

  @NonNull
  public final ViewPager2 viewPager;

  private FavSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etKeyword,
      @NonNull TabLayout searchTabLayout, @NonNull TextView textSearch,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.etKeyword = etKeyword;
    this.searchTabLayout = searchTabLayout;
    this.textSearch = textSearch;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params
   * generated by a parent.
   */
  @NonNull
  public static FavSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fav_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    // If etKeyword and textSearch are both absent, the message names only R.id.etKeyword, since
    // the first break ends the block.
    missingId: {
      id = R.id.etKeyword;
      EditText etKeyword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.searchTabLayout;
      TabLayout searchTabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchTabLayout == null) {
        break missingId;
      }

      id = R.id.textSearch;
      TextView textSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSearch == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // In this layout the viewPager id must be a ViewPager2. Any other type throws
      // ClassCastException instead of reaching the missing-view message.
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast runs only after all four lookups pass. A root that is not a LinearLayout
      // fails here.
      return new FavSearchBinding((LinearLayout) rootView, etKeyword, searchTabLayout, textSearch,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
