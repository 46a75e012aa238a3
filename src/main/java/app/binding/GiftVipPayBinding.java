/*
 * Binds the activity_gift_vip_pay layout, whose root is a ConstraintLayout, to thirteen typed
 * fields: the bottom LinearLayout, the divider0 and divider1 views, a Guideline, an icon, a
 * PayView, the rlTitle RelativeLayout and six TextViews. Callers either go through an inflate
 * overload, which builds the hierarchy and passes it to bind, or call bind directly on a hierarchy
 * they inflated themselves. bind checks each child in field order and constructs the binding only
 * when all thirteen are present; otherwise it reports the first missing ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PayView;
import androidx.viewbinding.ViewBindings;

public final class GiftVipPayBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  /**
   * Typed as plain View, so any view class carrying the divider0 ID satisfies the lookup.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final Guideline gl;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final PayView payView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textDeclaration;

  @NonNull
  public final TextView textPay;

  @NonNull
  public final TextView textPayChannel;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPriceSum;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, after every view was checked non-null.
   */
  private GiftVipPayBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottom,
      @NonNull View divider0, @NonNull View divider1, @NonNull Guideline gl,
      @NonNull ImageView icon, @NonNull PayView payView, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textDeclaration, @NonNull TextView textPay, @NonNull TextView textPayChannel,
      @NonNull TextView textPrice, @NonNull TextView textPriceSum, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.gl = gl;
    this.icon = icon;
    this.payView = payView;
    this.rlTitle = rlTitle;
    this.textDeclaration = textDeclaration;
    this.textPay = textPay;
    this.textPayChannel = textPayChannel;
    this.textPrice = textPrice;
    this.textPriceSum = textPriceSum;
    this.textTitle = textTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftVipPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftVipPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here and attaching happens through addView afterwards. parent must
    // therefore be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_gift_vip_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftVipPayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // The checks run in field order. A layout missing both textPrice and divider0 is reported as
    // missing divider0, the earlier check, so fixing one ID can then reveal the next.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.divider0;
      // A null result means no view with this ID exists beneath the root, and the block is left
      // immediately.
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.gl;
      Guideline gl = ViewBindings.findChildViewById(rootView, id);
      if (gl == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.payView;
      PayView payView = ViewBindings.findChildViewById(rootView, id);
      if (payView == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.textDeclaration;
      TextView textDeclaration = ViewBindings.findChildViewById(rootView, id);
      if (textDeclaration == null) {
        break missingId;
      }

      id = R.id.textPay;
      TextView textPay = ViewBindings.findChildViewById(rootView, id);
      if (textPay == null) {
        break missingId;
      }

      id = R.id.textPayChannel;
      TextView textPayChannel = ViewBindings.findChildViewById(rootView, id);
      if (textPayChannel == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textPriceSum;
      TextView textPriceSum = ViewBindings.findChildViewById(rootView, id);
      if (textPriceSum == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several arguments share the
      // TextView type, so a swap would still compile but would bind the wrong views.
      return new GiftVipPayBinding((ConstraintLayout) rootView, bottom, divider0, divider1, gl,
          icon, payView, rlTitle, textDeclaration, textPay, textPayChannel, textPrice, textPriceSum,
          textTitle);
    }
    // id was set just before the failed lookup, so it names the missing view; getResourceName
    // turns it into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
