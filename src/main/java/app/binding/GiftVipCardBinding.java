/*
 * Binds a VIP-card purchase layout with a RelativeLayout root. It holds CountView, PayView and
 * VIPCardTypeView widgets, a horizontal scroll container, two LinearLayout sections, a
 * RelativeLayout, an image, three plain divider views and a set of text views. inflate expands
 * fragment_gift_vip_card and passes the root to bind. bind performs twenty lookups in declaration
 * order, storing each resource id in the shared id variable before looking it up. The first null
 * result breaks out of the labeled block, and the trailing code throws a NullPointerException
 * naming that id. If all twenty succeed, the root is cast and every reference is handed to the
 * private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.CountView;
import cn.dorvebex.view.PayView;
import cn.dorvebex.view.VIPCardTypeView;
import androidx.viewbinding.ViewBindings;

public final class GiftVipCardBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final CountView countView;

  /**
   * Typed as plain View, so bind applies no cast and any view class at the divider ids is
   * accepted.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView ivGiftVipCard;

  @NonNull
  public final LinearLayout llPayIntroduce;

  @NonNull
  public final LinearLayout llPayMethod;

  @NonNull
  public final HorizontalScrollView packageContainer;

  @NonNull
  public final PayView payView;

  @NonNull
  public final TextView textDeclaration;

  @NonNull
  public final TextView textNumber;

  @NonNull
  public final TextView textPay;

  @NonNull
  public final TextView textPeriod;

  @NonNull
  public final TextView textPriceSum;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvTotalSymbol;

  @NonNull
  public final TextView tvTotalText;

  @NonNull
  public final VIPCardTypeView vipCardTypeView;

  /**
   * The parameter order must match the argument order in bind's return. Many parameters share the
   * TextView type, so swapping two of them would still compile but would bind the wrong views to
   * the fields.
   */
  private GiftVipCardBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bottom,
      @NonNull LinearLayout container, @NonNull CountView countView, @NonNull View divider0,
      @NonNull View divider1, @NonNull View divider2, @NonNull ImageView ivGiftVipCard,
      @NonNull LinearLayout llPayIntroduce, @NonNull LinearLayout llPayMethod,
      @NonNull HorizontalScrollView packageContainer, @NonNull PayView payView,
      @NonNull TextView textDeclaration, @NonNull TextView textNumber, @NonNull TextView textPay,
      @NonNull TextView textPeriod, @NonNull TextView textPriceSum, @NonNull TextView tvCardType,
      @NonNull TextView tvTotalSymbol, @NonNull TextView tvTotalText,
      @NonNull VIPCardTypeView vipCardTypeView) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.container = container;
    this.countView = countView;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.ivGiftVipCard = ivGiftVipCard;
    this.llPayIntroduce = llPayIntroduce;
    this.llPayMethod = llPayMethod;
    this.packageContainer = packageContainer;
    this.payView = payView;
    this.textDeclaration = textDeclaration;
    this.textNumber = textNumber;
    this.textPay = textPay;
    this.textPeriod = textPeriod;
    this.textPriceSum = textPriceSum;
    this.tvCardType = tvCardType;
    this.tvTotalSymbol = tvTotalSymbol;
    this.tvTotalText = tvTotalText;
    this.vipCardTypeView = vipCardTypeView;
  }

  /**
   * Returns the stored RelativeLayout, the same object that bind received and cast.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and then adds the root only when attachToParent is true. In that case parent
   * must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static GiftVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gift_vip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftVipCardBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // Every lookup goes through ViewBindings.findChildViewById on rootView, so each id must be
    // found beneath this root. A view with the right id elsewhere in the window does not count.
    missingId: {
      id = R.id.bottom;
      RelativeLayout bottom = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.countView;
      CountView countView = (CountView) ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.divider0;
      // Divider lookups are checked like any other child: a layout without divider0 fails bind
      // even though the field is only a plain View.
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.ivGiftVipCard;
      ImageView ivGiftVipCard = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivGiftVipCard == null) {
        break missingId;
      }

      id = R.id.llPayIntroduce;
      LinearLayout llPayIntroduce = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPayIntroduce == null) {
        break missingId;
      }

      id = R.id.llPayMethod;
      LinearLayout llPayMethod = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llPayMethod == null) {
        break missingId;
      }

      id = R.id.packageContainer;
      // Cast to HorizontalScrollView; an element with this id of another class throws
      // ClassCastException instead of the missing-id exception.
      HorizontalScrollView packageContainer = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (packageContainer == null) {
        break missingId;
      }

      id = R.id.payView;
      PayView payView = (PayView) ViewBindings.findChildViewById(rootView, id);
      if (payView == null) {
        break missingId;
      }

      id = R.id.textDeclaration;
      TextView textDeclaration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDeclaration == null) {
        break missingId;
      }

      id = R.id.textNumber;
      TextView textNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textNumber == null) {
        break missingId;
      }

      id = R.id.textPay;
      TextView textPay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPay == null) {
        break missingId;
      }

      id = R.id.textPeriod;
      TextView textPeriod = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPeriod == null) {
        break missingId;
      }

      id = R.id.textPriceSum;
      TextView textPriceSum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textPriceSum == null) {
        break missingId;
      }

      id = R.id.tvCardType;
      TextView tvCardType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCardType == null) {
        break missingId;
      }

      id = R.id.tvTotalSymbol;
      TextView tvTotalSymbol = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSymbol == null) {
        break missingId;
      }

      id = R.id.tvTotalText;
      TextView tvTotalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalText == null) {
        break missingId;
      }

      id = R.id.vipCardTypeView;
      // VIPCardTypeView is the twentieth and last lookup, so it is searched only if all nineteen
      // earlier children were found.
      VIPCardTypeView vipCardTypeView = (VIPCardTypeView) ViewBindings.findChildViewById(rootView, id);
      if (vipCardTypeView == null) {
        break missingId;
      }

      // The RelativeLayout cast is the final step, so a wrong root type surfaces only after all
      // twenty children were found.
      return new GiftVipCardBinding((RelativeLayout) rootView, bottom, container, countView,
          divider0, divider1, divider2, ivGiftVipCard, llPayIntroduce, llPayMethod, packageContainer,
          payView, textDeclaration, textNumber, textPay, textPeriod, textPriceSum, tvCardType,
          tvTotalSymbol, tvTotalText, vipCardTypeView);
    }
    // Example: if divider1 is absent, the lookups stop there and the thirteen fields after it are
    // never searched. id still equals R.id.divider1, which is the name that appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
