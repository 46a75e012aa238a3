/*
 * Binds the fragment_super_vip layout, a RelativeLayout root containing twenty-two required views:
 * four LinearLayouts, two ImageViews, fourteen TextViews, a NestedScrollView and one included
 * block. inflate creates the tree and optionally attaches it before handing the root to bind. bind
 * searches for each id in a fixed order and stops at the first absent one, throwing with its
 * resource name. The block under included_layout_super_vip_add_interest is wrapped in a
 * DrugPackPriceBinding during that pass. A successful bind leaves every field non-null; the
 * binding stores references only and sets no text or state.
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
import androidx.core.widget.NestedScrollView;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class SuperVipBinding {
  /**
   * The outer RelativeLayout passed to bind; it is distinct from rootScrollView, which is a child
   * found by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout cLayout;

  @NonNull
  public final LinearLayout howToUseContainer;

  @NonNull
  public final ImageView imgSuperVipItem1;

  @NonNull
  public final ImageView imgSuperVipItem2;

  /**
   * Nested binding for the included add-interest block; callers reach its views through this
   * field.
   */
  @NonNull
  public final DrugPackPriceBinding includedAddInterest;

  @NonNull
  public final TextView l2;

  @NonNull
  public final TextView l2Top;

  /**
   * Looked up by R.id.root beneath rootView and typed as a NestedScrollView, so it is a separate
   * child and never the RelativeLayout returned by getRoot().
   */
  @NonNull
  public final NestedScrollView rootScrollView;

  @NonNull
  public final LinearLayout superVipPackage;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textBuy;

  @NonNull
  public final TextView textBuyBottom;

  @NonNull
  public final TextView textBuyTop;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textPriceTop;

  /**
   * Typed as a LinearLayout, so TextView methods are not available on it without a different view
   * type in the layout.
   */
  @NonNull
  public final LinearLayout textVipExchange;

  @NonNull
  public final TextView tvAddLine;

  @NonNull
  public final TextView tvCdkPayType;

  @NonNull
  public final TextView tvMoreInterests;

  @NonNull
  public final TextView tvOtherBuy;

  @NonNull
  public final TextView tvSuperVipOldPrice1;

  @NonNull
  public final TextView tvSuperVipPrice1;

  private SuperVipBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout cLayout,
      @NonNull LinearLayout howToUseContainer, @NonNull ImageView imgSuperVipItem1,
      @NonNull ImageView imgSuperVipItem2, @NonNull DrugPackPriceBinding includedAddInterest,
      @NonNull TextView l2, @NonNull TextView l2Top, @NonNull NestedScrollView rootScrollView,
      @NonNull LinearLayout superVipPackage, @NonNull TextView text, @NonNull TextView textBuy,
      @NonNull TextView textBuyBottom, @NonNull TextView textBuyTop, @NonNull TextView textPrice,
      @NonNull TextView textPriceTop, @NonNull LinearLayout textVipExchange,
      @NonNull TextView tvAddLine, @NonNull TextView tvCdkPayType,
      @NonNull TextView tvMoreInterests, @NonNull TextView tvOtherBuy,
      @NonNull TextView tvSuperVipOldPrice1, @NonNull TextView tvSuperVipPrice1) {
    this.rootView = rootView;
    this.cLayout = cLayout;
    this.howToUseContainer = howToUseContainer;
    this.imgSuperVipItem1 = imgSuperVipItem1;
    this.imgSuperVipItem2 = imgSuperVipItem2;
    this.includedAddInterest = includedAddInterest;
    this.l2 = l2;
    this.l2Top = l2Top;
    this.rootScrollView = rootScrollView;
    this.superVipPackage = superVipPackage;
    this.text = text;
    this.textBuy = textBuy;
    this.textBuyBottom = textBuyBottom;
    this.textBuyTop = textBuyTop;
    this.textPrice = textPrice;
    this.textPriceTop = textPriceTop;
    this.textVipExchange = textVipExchange;
    this.tvAddLine = tvAddLine;
    this.tvCdkPayType = tvCdkPayType;
    this.tvMoreInterests = tvMoreInterests;
    this.tvOtherBuy = tvOtherBuy;
    this.tvSuperVipOldPrice1 = tvSuperVipOldPrice1;
    this.tvSuperVipPrice1 = tvSuperVipPrice1;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuperVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; the single attach happens through
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_super_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuperVipBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
      // cLayout is checked first, so a layout missing every view reports cLayout.
      id = R.id.cLayout;
      LinearLayout cLayout = ViewBindings.findChildViewById(rootView, id);
      if (cLayout == null) {
        break missingId;
      }

      id = R.id.howToUseContainer;
      LinearLayout howToUseContainer = ViewBindings.findChildViewById(rootView, id);
      if (howToUseContainer == null) {
        break missingId;
      }

      id = R.id.img_super_vip_item1;
      ImageView imgSuperVipItem1 = ViewBindings.findChildViewById(rootView, id);
      if (imgSuperVipItem1 == null) {
        break missingId;
      }

      id = R.id.img_super_vip_item2;
      ImageView imgSuperVipItem2 = ViewBindings.findChildViewById(rootView, id);
      if (imgSuperVipItem2 == null) {
        break missingId;
      }

      id = R.id.included_layout_super_vip_add_interest;
      View includedAddInterest = ViewBindings.findChildViewById(rootView, id);
      if (includedAddInterest == null) {
        break missingId;
      }
      // The nested bind runs right after the include is found, so an exception from it surfaces
      // before l2 and the later ids are checked.
      DrugPackPriceBinding binding_includedAddInterest = DrugPackPriceBinding.bind(includedAddInterest);

      id = R.id.l2;
      TextView l2 = ViewBindings.findChildViewById(rootView, id);
      if (l2 == null) {
        break missingId;
      }

      id = R.id.l2_top;
      TextView l2Top = ViewBindings.findChildViewById(rootView, id);
      if (l2Top == null) {
        break missingId;
      }

      // This id belongs to a child NestedScrollView; the outer root is never looked up and is
      // simply the view passed in.
      id = R.id.root;
      NestedScrollView rootScrollView = ViewBindings.findChildViewById(rootView, id);
      if (rootScrollView == null) {
        break missingId;
      }

      id = R.id.superVipPackage;
      LinearLayout superVipPackage = ViewBindings.findChildViewById(rootView, id);
      if (superVipPackage == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textBuy;
      TextView textBuy = ViewBindings.findChildViewById(rootView, id);
      if (textBuy == null) {
        break missingId;
      }

      id = R.id.textBuyBottom;
      TextView textBuyBottom = ViewBindings.findChildViewById(rootView, id);
      if (textBuyBottom == null) {
        break missingId;
      }

      // Layout ids mix camel case and underscores, so textBuy_top maps to the field textBuyTop;
      // renaming an id in the layout means changing the matching R.id reference here.
      id = R.id.textBuy_top;
      TextView textBuyTop = ViewBindings.findChildViewById(rootView, id);
      if (textBuyTop == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textPrice_top;
      TextView textPriceTop = ViewBindings.findChildViewById(rootView, id);
      if (textPriceTop == null) {
        break missingId;
      }

      id = R.id.textVipExchange;
      LinearLayout textVipExchange = ViewBindings.findChildViewById(rootView, id);
      if (textVipExchange == null) {
        break missingId;
      }

      id = R.id.tv_add_line;
      TextView tvAddLine = ViewBindings.findChildViewById(rootView, id);
      if (tvAddLine == null) {
        break missingId;
      }

      id = R.id.tvCdkPayType;
      TextView tvCdkPayType = ViewBindings.findChildViewById(rootView, id);
      if (tvCdkPayType == null) {
        break missingId;
      }

      id = R.id.tv_more_interests;
      TextView tvMoreInterests = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreInterests == null) {
        break missingId;
      }

      id = R.id.tv_other_buy;
      TextView tvOtherBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherBuy == null) {
        break missingId;
      }

      id = R.id.tv_super_vip_old_price1;
      TextView tvSuperVipOldPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipOldPrice1 == null) {
        break missingId;
      }

      id = R.id.tv_super_vip_price1;
      TextView tvSuperVipPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipPrice1 == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameter list exactly; many
      // parameters share the TextView type, so a swap would still compile while wiring the wrong
      // views.
      return new SuperVipBinding((RelativeLayout) rootView, cLayout, howToUseContainer,
          imgSuperVipItem1, imgSuperVipItem2, binding_includedAddInterest, l2, l2Top,
          rootScrollView, superVipPackage, text, textBuy, textBuyBottom, textBuyTop, textPrice,
          textPriceTop, textVipExchange, tvAddLine, tvCdkPayType, tvMoreInterests, tvOtherBuy,
          tvSuperVipOldPrice1, tvSuperVipPrice1);
    }
    // With twenty-two sequential checks, only the first absence is reported: if both tvOtherBuy
    // and tvSuperVipPrice1 are missing, the message names tvOtherBuy, and fixing that then exposes
    // the next one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
