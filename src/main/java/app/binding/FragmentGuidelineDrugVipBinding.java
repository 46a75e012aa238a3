/*
 * Binds the fragment_guideline_drug_vip layout, a RelativeLayout root with check boxes, images,
 * nested layouts, text views and divider views, to one holder of final references. inflate builds
 * the tree and calls bind, which looks the children up one id at a time in a fixed order and stops
 * at the first one not found, naming it in a NullPointerException. One child is an included
 * layout, which bind hands to DrugInfoBinding.bind so that its own views are reached through
 * drugVipInterest. Every field is set once, in the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class FragmentGuidelineDrugVipBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox agreementCheckBox;

  @NonNull
  public final CheckBox aliPayCheckBox;

  @NonNull
  public final CheckBox weChatCheckBox;

  @NonNull
  public final ImageView aliPayImage;

  @NonNull
  public final ImageView weChatImage;

  /**
   * Holder for the views of the included layout, built from the included root by
   * DrugInfoBinding.bind rather than found field by field here.
   */
  @NonNull
  public final DrugInfoBinding drugVipInterest;

  @NonNull
  public final LinearLayout layout0;

  @NonNull
  public final LinearLayout aliPayLayout;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final LinearLayout payMethodContainer;

  @NonNull
  public final RelativeLayout aliPayRootLayout;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout weChatPayLayout;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvMoreInterests;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLinePay;

  @NonNull
  public final LinearLayout vipPackage;

  /**
   * The same object as rootView, exposed publicly; bind fills both from a cast of the same root.
   */
  @NonNull
  public final RelativeLayout rootRelativeLayout;

  /**
   * Arguments are positional and their order differs from the field order (rootRelativeLayout
   * comes fifteenth, between weChatPayLayout and textConfirm), and many share a type, so a swapped
   * pair of CheckBox or TextView arguments would still compile yet bind the wrong views.
   */
  private FragmentGuidelineDrugVipBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox agreementCheckBox, @NonNull CheckBox aliPayCheckBox,
      @NonNull CheckBox weChatCheckBox, @NonNull ImageView aliPayImage,
      @NonNull ImageView weChatImage, @NonNull DrugInfoBinding drugVipInterest,
      @NonNull LinearLayout layout0, @NonNull LinearLayout aliPayLayout,
      @NonNull LinearLayout confirmLayout, @NonNull LinearLayout payMethodContainer,
      @NonNull RelativeLayout aliPayRootLayout, @NonNull RelativeLayout contentLayout,
      @NonNull RelativeLayout weChatPayLayout, @NonNull RelativeLayout rootRelativeLayout,
      @NonNull TextView textConfirm, @NonNull TextView tvAgreement, @NonNull TextView tvMoreInterests,
      @NonNull View viewLine, @NonNull View viewLinePay, @NonNull LinearLayout vipPackage) {
    this.rootView = rootView;
    this.agreementCheckBox = agreementCheckBox;
    this.aliPayCheckBox = aliPayCheckBox;
    this.weChatCheckBox = weChatCheckBox;
    this.aliPayImage = aliPayImage;
    this.weChatImage = weChatImage;
    this.drugVipInterest = drugVipInterest;
    this.layout0 = layout0;
    this.aliPayLayout = aliPayLayout;
    this.confirmLayout = confirmLayout;
    this.payMethodContainer = payMethodContainer;
    this.aliPayRootLayout = aliPayRootLayout;
    this.contentLayout = contentLayout;
    this.weChatPayLayout = weChatPayLayout;
    this.rootRelativeLayout = rootRelativeLayout;
    this.textConfirm = textConfirm;
    this.tvAgreement = tvAgreement;
    this.tvMoreInterests = tvMoreInterests;
    this.viewLine = viewLine;
    this.viewLinePay = viewLinePay;
    this.vipPackage = vipPackage;
  }

  @NonNull
  public static FragmentGuidelineDrugVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the parent only supplies layout params; the explicit addView below does
    // the attaching, which is why attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_guideline_drug_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuidelineDrugVipBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is then reported.
    int id;
    // Each lookup stores its id first, so at a break id names the view that failed: if
    // cb_agreement is found but cbAliPay is not, id still holds R.id.cbAliPay and the later ids
    // are never checked.
    missingId: {
      id = R.id.cb_agreement;
      CheckBox agreementCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreementCheckBox == null) {
        break missingId;
      }

      id = R.id.cbAliPay;
      CheckBox aliPayCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (aliPayCheckBox == null) {
        break missingId;
      }

      id = R.id.cbWeChat;
      CheckBox weChatCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (weChatCheckBox == null) {
        break missingId;
      }

      id = R.id.image_alipay;
      ImageView aliPayImage = ViewBindings.findChildViewById(rootView, id);
      if (aliPayImage == null) {
        break missingId;
      }

      id = R.id.image_wechat;
      ImageView weChatImage = ViewBindings.findChildViewById(rootView, id);
      if (weChatImage == null) {
        break missingId;
      }

      id = R.id.included_layout_drug_vip_interest;
      // Only the included root is checked for null here; whatever DrugInfoBinding.bind needs of
      // its own children is handled inside that call and is not caught by this block.
      View included_layout_drug_vip_interest = ViewBindings.findChildViewById(rootView, id);
      if (included_layout_drug_vip_interest == null) {
        break missingId;
      }
      DrugInfoBinding drugVipInterest = DrugInfoBinding.bind(included_layout_drug_vip_interest);

      id = R.id.ll0;
      LinearLayout layout0 = ViewBindings.findChildViewById(rootView, id);
      if (layout0 == null) {
        break missingId;
      }

      id = R.id.llAlipay;
      LinearLayout aliPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (aliPayLayout == null) {
        break missingId;
      }

      id = R.id.llConfirm;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.llPayMethodContainer;
      LinearLayout payMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (payMethodContainer == null) {
        break missingId;
      }

      id = R.id.rlALiPay;
      RelativeLayout aliPayRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (aliPayRootLayout == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.rlWeChatPay;
      RelativeLayout weChatPayLayout = ViewBindings.findChildViewById(rootView, id);
      if (weChatPayLayout == null) {
        break missingId;
      }

      // Taken by cast, not lookup, because findChildViewById searches only below the root; a root
      // that is not a RelativeLayout throws ClassCastException here, after the earlier lookups
      // have already run.
      RelativeLayout rootRelativeLayout = (RelativeLayout) rootView;

      id = R.id.textConfirm;
      TextView textConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_more_interests;
      TextView tvMoreInterests = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreInterests == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLinePay;
      View viewLinePay = ViewBindings.findChildViewById(rootView, id);
      if (viewLinePay == null) {
        break missingId;
      }

      id = R.id.vipPackage;
      LinearLayout vipPackage = ViewBindings.findChildViewById(rootView, id);
      if (vipPackage == null) {
        break missingId;
      }

      // Reached only when every one of the nineteen ids resolved to a view, so no field of the
      // holder is null.
      return new FragmentGuidelineDrugVipBinding((RelativeLayout) rootView, agreementCheckBox,
          aliPayCheckBox, weChatCheckBox, aliPayImage, weChatImage, drugVipInterest, layout0,
          aliPayLayout, confirmLayout, payMethodContainer, aliPayRootLayout, contentLayout,
          weChatPayLayout, rootRelativeLayout, textConfirm, tvAgreement, tvMoreInterests, viewLine,
          viewLinePay, vipPackage);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the id rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
