/*
 * Gives typed access to the views of the fragment_drug_home layout, whose root is a LinearLayout.
 * inflate creates the layout and always hands the result to bind. bind resolves every required
 * child by id and passes them, with the root, to the private constructor. All fields are final, so
 * the object never changes after construction. A layout lacking any listed id cannot produce an
 * instance, because bind throws instead.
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
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.NestedScrollCoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBindings;

public final class DrugHomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final NestedScrollCoordinatorLayout coordinatorLayout;

  @NonNull
  public final TabLayout drugTabs;

  @NonNull
  public final ImageView ivHeaderHasDrugVip;

  @NonNull
  public final LinearLayout llHeaderDrug;

  @NonNull
  public final LinearLayout llHeaderHasDrugVipOpen;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RelativeLayout rlFoldRegion;

  /**
   * This is the same object as rootView and getRoot(). bind fills it by casting the root instead
   * of searching for it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tvHeaderHasDrugVipOpen;

  @NonNull
  public final TextView tvHeaderHasDrugVipTime;

  @NonNull
  public final TextView tvHeaderHasDrugVipTitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager viewPager;

  private DrugHomeBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull NestedScrollCoordinatorLayout coordinatorLayout, @NonNull TabLayout drugTabs,
      @NonNull ImageView ivHeaderHasDrugVip, @NonNull LinearLayout llHeaderDrug,
      @NonNull LinearLayout llHeaderHasDrugVipOpen, @NonNull LinearLayout llSearch,
      @NonNull RelativeLayout rlFoldRegion, @NonNull LinearLayout rootLayout,
      @NonNull TextView tvHeaderHasDrugVipOpen, @NonNull TextView tvHeaderHasDrugVipTime,
      @NonNull TextView tvHeaderHasDrugVipTitle, @NonNull TextView tvSearch,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.drugTabs = drugTabs;
    this.ivHeaderHasDrugVip = ivHeaderHasDrugVip;
    this.llHeaderDrug = llHeaderDrug;
    this.llHeaderHasDrugVipOpen = llHeaderHasDrugVipOpen;
    this.llSearch = llSearch;
    this.rlFoldRegion = rlFoldRegion;
    this.rootLayout = rootLayout;
    this.tvHeaderHasDrugVipOpen = tvHeaderHasDrugVipOpen;
    this.tvHeaderHasDrugVipTime = tvHeaderHasDrugVipTime;
    this.tvHeaderHasDrugVipTitle = tvHeaderHasDrugVipTitle;
    this.tvSearch = tvSearch;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always called with false, so it uses parent, when one is given, only to build
   * layout params. Attaching is done by addView here, so passing true with a null parent throws
   * NullPointerException.
   */
  @NonNull
  public static DrugHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_drug_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrugHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    // A failed lookup leaves id set to the view that was not found. For example, with
    // R.id.appBarLayout present but R.id.coordinator_layout absent, id holds the
    // coordinator_layout id and the message ends with its package:id/coordinator_layout name.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the descendants of rootView, not rootView itself. A view of the
      // wrong class under this id throws ClassCastException rather than breaking out.
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      // The view under this id must be a NestedScrollCoordinatorLayout or a subclass of it. Any
      // other class fails the cast.
      NestedScrollCoordinatorLayout coordinatorLayout =
          (NestedScrollCoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.drugTabs;
      TabLayout drugTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (drugTabs == null) {
        break missingId;
      }

      id = R.id.iv_header_has_drug_vip;
      ImageView ivHeaderHasDrugVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderHasDrugVip == null) {
        break missingId;
      }

      id = R.id.ll_header_drug;
      LinearLayout llHeaderDrug = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeaderDrug == null) {
        break missingId;
      }

      id = R.id.ll_header_has_drug_vip_open;
      LinearLayout llHeaderHasDrugVipOpen =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeaderHasDrugVipOpen == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.rlFoldRegion;
      RelativeLayout rlFoldRegion = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlFoldRegion == null) {
        break missingId;
      }

      // The root is one of the bound views, so it is cast directly, because a lookup would skip
      // it. A root that is not a LinearLayout throws ClassCastException here, before the remaining
      // text view lookups run.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tv_header_has_drug_vip_open;
      TextView tvHeaderHasDrugVipOpen = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasDrugVipOpen == null) {
        break missingId;
      }

      id = R.id.tv_header_has_drug_vip_time;
      TextView tvHeaderHasDrugVipTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasDrugVipTime == null) {
        break missingId;
      }

      id = R.id.tv_header_has_drug_vip_title;
      TextView tvHeaderHasDrugVipTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderHasDrugVipTitle == null) {
        break missingId;
      }

      id = R.id.tvSearch;
      TextView tvSearch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Here the id must resolve to an androidx ViewPager. FavSearchBinding maps the same id name
      // to a ViewPager2 for its own layout.
      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Every argument is non-null at this point, matching the @NonNull fields. rootView and
      // rootLayout receive the same view.
      return new DrugHomeBinding((LinearLayout) rootView, appBarLayout, coordinatorLayout, drugTabs,
          ivHeaderHasDrugVip, llHeaderDrug, llHeaderHasDrugVipOpen, llSearch, rlFoldRegion,
          rootLayout, tvHeaderHasDrugVipOpen, tvHeaderHasDrugVipTime, tvHeaderHasDrugVipTitle,
          tvSearch, viewPager);
    }
    // getResourceName turns the int id into its full package:type/entry name for the message that
    // follows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
