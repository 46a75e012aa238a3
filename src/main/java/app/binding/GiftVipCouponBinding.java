/*
 * Binds the activity_gift_vip_coupon layout, whose root is a ConstraintLayout, to typed fields for
 * two ImageViews, an AppRecyclerView and the rlTitle RelativeLayout. The inflate overloads build
 * the hierarchy from the layout and then delegate to bind. bind looks up each required child in a
 * fixed order and throws at the first one absent, so the private constructor is reached only after
 * all four were found. getRoot returns the root so a caller can attach or display it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

public final class GiftVipCouponBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icGiftVipBuy;

  @NonNull
  public final ImageView icGiftVipGift;

  @NonNull
  public final AppRecyclerView recyclerView;

  @NonNull
  public final RelativeLayout rlTitle;

  private GiftVipCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icGiftVipBuy, @NonNull ImageView icGiftVipGift,
      @NonNull AppRecyclerView recyclerView, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.icGiftVipBuy = icGiftVipBuy;
    this.icGiftVipGift = icGiftVipGift;
    this.recyclerView = recyclerView;
    this.rlTitle = rlTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftVipCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftVipCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout parameters.
    // Attaching is done by addView below, and a true flag with a null parent fails there with
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_gift_vip_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftVipCouponBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icGiftVipBuy;
      ImageView icGiftVipBuy = ViewBindings.findChildViewById(rootView, id);
      if (icGiftVipBuy == null) {
        break missingId;
      }

      id = R.id.icGiftVipGift;
      ImageView icGiftVipGift = ViewBindings.findChildViewById(rootView, id);
      if (icGiftVipGift == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new GiftVipCouponBinding((ConstraintLayout) rootView, icGiftVipBuy, icGiftVipGift,
          recyclerView, rlTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
