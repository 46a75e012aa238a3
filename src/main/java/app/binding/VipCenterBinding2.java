/*
 * Binds activity_vip_center2, a RelativeLayout screen. It has a title bar with a back icon, a
 * header showing the user's avatar, nickname, membership tag and time, a switcher and container
 * for purchase activity, an auto-renew management label, and a tab layout above a ViewPager2.
 * inflate builds the tree and passes it to bind, which finds fifteen child ids in a fixed order
 * and throws a NullPointerException naming the first one missing. A returned binding therefore has
 * every field non-null, and getRoot returns the RelativeLayout that holds the other views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.android.view.RoundCornerImageView;
import cn.dorvebex.guideline.android.R;

import com.google.android.material.tabs.TabLayout;

public final class VipCenterBinding2 {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView appHeaderTitle;

  @NonNull
  public final RelativeLayout headerBg;

  @NonNull
  public final ImageView icBack;

  /**
   * Typed as RoundCornerImageView. If the view under this id is of another class, the generic
   * lookup's result fails with ClassCastException at this assignment.
   */
  @NonNull
  public final RoundCornerImageView ivUserAvatar;

  @NonNull
  public final ImageView ivVipBg;

  @NonNull
  public final ImageView ivVipTag;

  @NonNull
  public final LinearLayout llPurchaseDynamics;

  @NonNull
  public final LinearLayout llUserInfo;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A TextSwitcher, so its text is changed through the switcher's setText or setCurrentText rather
   * than on a single TextView.
   */
  @NonNull
  public final TextSwitcher tsPurchaseOrders;

  @NonNull
  public final TextView tvAutoRenewMgmt;

  @NonNull
  public final TextView tvUserNick;

  @NonNull
  public final TextView tvVipTime;

  /**
   * An AndroidX ViewPager2, which takes a RecyclerView.Adapter rather than the PagerAdapter used
   * by the older ViewPager.
   */
  @NonNull
  public final ViewPager2 viewPager2;

  private VipCenterBinding2(@NonNull RelativeLayout rootView, @NonNull TextView appHeaderTitle,
      @NonNull RelativeLayout headerBg, @NonNull ImageView icBack,
      @NonNull RoundCornerImageView ivUserAvatar, @NonNull ImageView ivVipBg,
      @NonNull ImageView ivVipTag, @NonNull LinearLayout llPurchaseDynamics,
      @NonNull LinearLayout llUserInfo, @NonNull RelativeLayout rlTitle, @NonNull TabLayout tabLayout,
      @NonNull TextSwitcher tsPurchaseOrders, @NonNull TextView tvAutoRenewMgmt,
      @NonNull TextView tvUserNick, @NonNull TextView tvVipTime, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.appHeaderTitle = appHeaderTitle;
    this.headerBg = headerBg;
    this.icBack = icBack;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVipBg = ivVipBg;
    this.ivVipTag = ivVipTag;
    this.llPurchaseDynamics = llPurchaseDynamics;
    this.llUserInfo = llUserInfo;
    this.rlTitle = rlTitle;
    this.tabLayout = tabLayout;
    this.tsPurchaseOrders = tsPurchaseOrders;
    this.tvAutoRenewMgmt = tvAutoRenewMgmt;
    this.tvUserNick = tvUserNick;
    this.tvVipTime = tvVipTime;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipCenterBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipCenterBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; addView then attaches
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_vip_center2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipCenterBinding2 bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set in "id".
    int id;
    // Ids mix snake case (app_header_title, iv_user_avatar) and camel case (headerBg,
    // tvAutoRenewMgmt), while every field is camel case. When renaming, the exact id must be kept
    // in the matching lookup.
    missingId: {
      id = R.id.app_header_title;
      TextView appHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (appHeaderTitle == null) {
        break missingId;
      }

      id = R.id.headerBg;
      RelativeLayout headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      RoundCornerImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_vip_bg;
      ImageView ivVipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVipBg == null) {
        break missingId;
      }

      id = R.id.iv_vip_tag;
      ImageView ivVipTag = ViewBindings.findChildViewById(rootView, id);
      if (ivVipTag == null) {
        break missingId;
      }

      id = R.id.ll_purchase_dynamics;
      LinearLayout llPurchaseDynamics = ViewBindings.findChildViewById(rootView, id);
      if (llPurchaseDynamics == null) {
        break missingId;
      }

      id = R.id.ll_user_info;
      LinearLayout llUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUserInfo == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // R.id.tabLayout is the same id name used by other bindings; findChildViewById searches only
      // under this root, so it finds this screen's tab layout.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.ts_purchase_orders;
      TextSwitcher tsPurchaseOrders = ViewBindings.findChildViewById(rootView, id);
      if (tsPurchaseOrders == null) {
        break missingId;
      }

      id = R.id.tvAutoRenewMgmt;
      TextView tvAutoRenewMgmt = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoRenewMgmt == null) {
        break missingId;
      }

      id = R.id.tv_user_nick;
      TextView tvUserNick = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNick == null) {
        break missingId;
      }

      id = R.id.tv_vip_time;
      TextView tvVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTime == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The cast runs only after all fifteen lookups succeed. It throws ClassCastException if the
      // root is not a RelativeLayout.
      return new VipCenterBinding2((RelativeLayout) rootView, appHeaderTitle, headerBg, icBack,
          ivUserAvatar, ivVipBg, ivVipTag, llPurchaseDynamics, llUserInfo, rlTitle, tabLayout,
          tsPurchaseOrders, tvAutoRenewMgmt, tvUserNick, tvVipTime, viewPager2);
    }
    // For example, if every view up to tv_user_nick is found but tv_vip_time is not, id equals
    // R.id.tv_vip_time and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
