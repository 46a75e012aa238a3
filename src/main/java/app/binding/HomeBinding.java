/*
 * Collects typed references to the home screen's views: an app bar, a tab layout and view pager,
 * several buttons and search entries, a coordinator layout, and a nested binding for an included
 * header. inflate builds the tree under an optional parent and passes its root to bind. bind
 * resolves fifteen children in a fixed order and then calls the private constructor, the only
 * place an instance is created. Unlike some sibling bindings, this one has no single-argument
 * inflate, so callers always pass a parent and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.NestedScrollCoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class HomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout btnChannelManage;

  @NonNull
  public final TextView btnDisease;

  @NonNull
  public final LinearLayout btnHomeBig;

  @NonNull
  public final TextView btnSelect;

  @NonNull
  public final TextView btnWho;

  @NonNull
  public final NestedScrollCoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewPager fragmentViewPager;

  @NonNull
  public final TextView imageSearch;

  @NonNull
  public final BannerGridBinding includedHeader;

  @NonNull
  public final ImageView ivRecoder;

  @NonNull
  public final LinearLayout llAISearch;

  @NonNull
  public final RelativeLayout rlFoldRegion;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvAISearch;

  private HomeBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull RelativeLayout btnChannelManage, @NonNull TextView btnDisease,
      @NonNull LinearLayout btnHomeBig, @NonNull TextView btnSelect, @NonNull TextView btnWho,
      @NonNull NestedScrollCoordinatorLayout coordinatorLayout,
      @NonNull ViewPager fragmentViewPager, @NonNull TextView imageSearch,
      @NonNull BannerGridBinding includedHeader, @NonNull ImageView ivRecoder,
      @NonNull LinearLayout llAISearch, @NonNull RelativeLayout rlFoldRegion,
      @NonNull TabLayout tabLayout, @NonNull TextView tvAISearch) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnChannelManage = btnChannelManage;
    this.btnDisease = btnDisease;
    this.btnHomeBig = btnHomeBig;
    this.btnSelect = btnSelect;
    this.btnWho = btnWho;
    this.coordinatorLayout = coordinatorLayout;
    this.fragmentViewPager = fragmentViewPager;
    this.imageSearch = imageSearch;
    this.includedHeader = includedHeader;
    this.ivRecoder = ivRecoder;
    this.llAISearch = llAISearch;
    this.rlFoldRegion = rlFoldRegion;
    this.tabLayout = tabLayout;
    this.tvAISearch = tvAISearch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps inflate returning the layout root, which bind needs; the parent, when
    // given, only supplies layout params. With attachToParent true the parent must be non-null,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnChannelManage;
      RelativeLayout btnChannelManage = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelManage == null) {
        break missingId;
      }

      id = R.id.btnDisease;
      TextView btnDisease = ViewBindings.findChildViewById(rootView, id);
      if (btnDisease == null) {
        break missingId;
      }

      // Some ids here use snake case while their fields use camel case; the lookup uses the id
      // name exactly as declared in the layout.
      id = R.id.btn_home_big;
      LinearLayout btnHomeBig = ViewBindings.findChildViewById(rootView, id);
      if (btnHomeBig == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.btnWho;
      TextView btnWho = ViewBindings.findChildViewById(rootView, id);
      if (btnWho == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      // The generic lookup casts the result to the declared type, so the view under
      // coordinator_layout must be a NestedScrollCoordinatorLayout or this line throws a
      // ClassCastException.
      NestedScrollCoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fragmentViewPager;
      ViewPager fragmentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentViewPager == null) {
        break missingId;
      }

      id = R.id.image_search;
      TextView imageSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageSearch == null) {
        break missingId;
      }

      id = R.id.included_layout_header;
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      // Runs as soon as the include is found, so any exception from BannerGridBinding.bind
      // surfaces before the remaining five children are checked.
      BannerGridBinding binding_includedHeader = BannerGridBinding.bind(includedHeader);

      id = R.id.iv_recoder;
      ImageView ivRecoder = ViewBindings.findChildViewById(rootView, id);
      if (ivRecoder == null) {
        break missingId;
      }

      id = R.id.llAISearch;
      LinearLayout llAISearch = ViewBindings.findChildViewById(rootView, id);
      if (llAISearch == null) {
        break missingId;
      }

      id = R.id.rlFoldRegion;
      RelativeLayout rlFoldRegion = ViewBindings.findChildViewById(rootView, id);
      if (rlFoldRegion == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvAISearch;
      TextView tvAISearch = ViewBindings.findChildViewById(rootView, id);
      if (tvAISearch == null) {
        break missingId;
      }

      return new HomeBinding((LinearLayout) rootView, appBarLayout, btnChannelManage, btnDisease,
          btnHomeBig, btnSelect, btnWho, coordinatorLayout, fragmentViewPager, imageSearch,
          binding_includedHeader, ivRecoder, llAISearch, rlFoldRegion, tabLayout, tvAISearch);
    }
    // id holds the id whose lookup just failed; for example, if appBarLayout is present but
    // btnChannelManage is absent, the message names btnChannelManage's resource and no later child
    // is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
