/*
 * Holds typed references to the views of the activity_guideline_search layout: a search field,
 * buttons, a title bar, tabs, a view pager and a container. inflate creates the tree and passes
 * its root to bind, which finds nine required children by id in order and builds the holder, or
 * throws naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.ClearableEditText;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class ActivityGuidelineSearchBinding {
  private final ConstraintLayout rootView;

  public final TextView btnSearch;

  public final FrameLayout container;

  /**
   * divider is kept as a bare View, so any view type with this id passes bind.
   */
  public final View divider;

  /**
   * etSearch and tabs are cast to ClearableEditText and TabLayout in bind, so the layout must
   * declare those classes or subclasses at these ids.
   */
  public final ClearableEditText etSearch;

  public final ImageView icAISearch;

  public final ImageView icBack;

  public final RelativeLayout rlTitle;

  public final TabLayout tabs;

  public final ViewPager viewPager;

  private ActivityGuidelineSearchBinding(ConstraintLayout rootView,
      TextView btnSearch, FrameLayout container, View divider,
      ClearableEditText etSearch, ImageView icAISearch,
      ImageView icBack, RelativeLayout rlTitle, TabLayout tabs,
      ViewPager viewPager) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.container = container;
    this.divider = divider;
    this.etSearch = etSearch;
    this.icAISearch = icAISearch;
    this.icBack = icBack;
    this.rlTitle = rlTitle;
    this.tabs = tabs;
    this.viewPager = viewPager;
  }

  /**
   * Returns the ConstraintLayout that bind was given, the top of this layout's tree.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  public static ActivityGuidelineSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGuidelineSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is a separate step, so the root
    // returned is always the layout's own root.
    View root = inflater.inflate(R.layout.activity_guideline_search, parent, false);
    // A true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so the failure path below knows which view was absent. Example:
   * with btnSearch and container present but divider absent, the block is left at the divider
   * check and the message names divider.
   */
  public static ActivityGuidelineSearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnSearch;
      TextView btnSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etSearch;
      ClearableEditText etSearch = (ClearableEditText) ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.icAISearch;
      ImageView icAISearch = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icAISearch == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout or this cast throws ClassCastException, even after all
      // nine views were found.
      return new ActivityGuidelineSearchBinding((ConstraintLayout) rootView, btnSearch, container,
          divider, etSearch, icAISearch, icBack, rlTitle, tabs, viewPager);
    }
    // Resolves the id left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
