/*
 * Binds the activity_s_vip_pay layout, whose root is a LinearLayout. The inflate overloads build
 * the tree and pass it to bind. bind resolves eighteen required children by id, reuses the root
 * itself as contentRoot, then hands all of them to the private constructor. Every field is final
 * and set once, and contentRoot and getRoot return the same object.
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

public final class VipPayBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two check boxes are independent views here; nothing in this binding links their checked
   * states.
   */
  @NonNull
  public final CheckBox cbAliPay;

  @NonNull
  public final CheckBox cbWeChat;

  @NonNull
  public final View dividerAliPay;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView imageAlipay;

  @NonNull
  public final ImageView imageWechat;

  @NonNull
  public final LinearLayout ll0;

  @NonNull
  public final LinearLayout llAlipay;

  @NonNull
  public final LinearLayout llConfirm;

  @NonNull
  public final LinearLayout llPayMethodContainer;

  @NonNull
  public final RelativeLayout rlALiPay;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlWeChatPay;

  /**
   * Alias of the root view, not a separate child; bind fills it with the same LinearLayout as
   * rootView.
   */
  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textSum;

  @NonNull
  public final TextView tvConsign;

  @NonNull
  public final TextView vipTitle;

  /**
   * Only bind calls this, with every argument already checked for null; it stores them without
   * further checks.
   */
  private VipPayBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAliPay,
      @NonNull CheckBox cbWeChat, @NonNull View dividerAliPay, @NonNull ImageView icon,
      @NonNull ImageView imageAlipay, @NonNull ImageView imageWechat, @NonNull LinearLayout ll0,
      @NonNull LinearLayout llAlipay, @NonNull LinearLayout llConfirm,
      @NonNull LinearLayout llPayMethodContainer, @NonNull RelativeLayout rlALiPay,
      @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlWeChatPay,
      @NonNull LinearLayout contentRoot, @NonNull TextView textConfirm, @NonNull TextView textPrice,
      @NonNull TextView textSum, @NonNull TextView tvConsign, @NonNull TextView vipTitle) {
    this.rootView = rootView;
    this.cbAliPay = cbAliPay;
    this.cbWeChat = cbWeChat;
    this.dividerAliPay = dividerAliPay;
    this.icon = icon;
    this.imageAlipay = imageAlipay;
    this.imageWechat = imageWechat;
    this.ll0 = ll0;
    this.llAlipay = llAlipay;
    this.llConfirm = llConfirm;
    this.llPayMethodContainer = llPayMethodContainer;
    this.rlALiPay = rlALiPay;
    this.rlContent = rlContent;
    this.rlWeChatPay = rlWeChatPay;
    this.contentRoot = contentRoot;
    this.textConfirm = textConfirm;
    this.textPrice = textPrice;
    this.textSum = textSum;
    this.tvConsign = tvConsign;
    this.vipTitle = vipTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent with false, so the parent branch of the next overload is
    // never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here so that the inflated LinearLayout, not the parent, comes
    // back for bind. When parent is non-null, the inflater still uses it for layout params.
    View root = inflater.inflate(R.layout.activity_s_vip_pay, parent, false);
    // attachToParent true needs a non-null parent, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipPayBinding bind(@NonNull View rootView) {
    // Any missing required view jumps to the error below.
    int id;
    // The shared id variable records each lookup before it happens, so a break leaves the absent
    // id in place. For example, a missing R.id.tv_consign makes the message name that resource.
    // Lookups after the failing one are skipped.
    missingId: {
      id = R.id.cbAliPay;
      CheckBox cbAliPay = ViewBindings.findChildViewById(rootView, id);
      if (cbAliPay == null) {
        break missingId;
      }

      id = R.id.cbWeChat;
      CheckBox cbWeChat = ViewBindings.findChildViewById(rootView, id);
      if (cbWeChat == null) {
        break missingId;
      }

      id = R.id.dividerAliPay;
      // Looked up as a plain View, so any view class under this id is accepted, whereas the typed
      // lookups throw ClassCastException when the class does not match.
      View dividerAliPay = ViewBindings.findChildViewById(rootView, id);
      if (dividerAliPay == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image_alipay;
      ImageView imageAlipay = ViewBindings.findChildViewById(rootView, id);
      if (imageAlipay == null) {
        break missingId;
      }

      id = R.id.image_wechat;
      ImageView imageWechat = ViewBindings.findChildViewById(rootView, id);
      if (imageWechat == null) {
        break missingId;
      }

      id = R.id.ll0;
      LinearLayout ll0 = ViewBindings.findChildViewById(rootView, id);
      if (ll0 == null) {
        break missingId;
      }

      id = R.id.llAlipay;
      LinearLayout llAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llAlipay == null) {
        break missingId;
      }

      id = R.id.llConfirm;
      LinearLayout llConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llConfirm == null) {
        break missingId;
      }

      id = R.id.llPayMethodContainer;
      LinearLayout llPayMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPayMethodContainer == null) {
        break missingId;
      }

      id = R.id.rlALiPay;
      RelativeLayout rlALiPay = ViewBindings.findChildViewById(rootView, id);
      if (rlALiPay == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rlWeChatPay;
      RelativeLayout rlWeChatPay = ViewBindings.findChildViewById(rootView, id);
      if (rlWeChatPay == null) {
        break missingId;
      }

      // Assigned from the root without a lookup. The cast throws ClassCastException if the root is
      // not a LinearLayout, before the remaining ids are checked.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = R.id.textConfirm;
      TextView textConfirm = ViewBindings.findChildViewById(rootView, id);
      if (textConfirm == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textSum;
      TextView textSum = ViewBindings.findChildViewById(rootView, id);
      if (textSum == null) {
        break missingId;
      }

      id = R.id.tv_consign;
      TextView tvConsign = ViewBindings.findChildViewById(rootView, id);
      if (tvConsign == null) {
        break missingId;
      }

      id = R.id.vip_title;
      TextView vipTitle = ViewBindings.findChildViewById(rootView, id);
      if (vipTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and contentRoot end
      // up as the same reference.
      return new VipPayBinding((LinearLayout) rootView, cbAliPay, cbWeChat, dividerAliPay, icon,
          imageAlipay, imageWechat, ll0, llAlipay, llConfirm, llPayMethodContainer, rlALiPay,
          rlContent, rlWeChatPay, contentRoot, textConfirm, textPrice, textSum, tvConsign, vipTitle
          );
    }
    // Reached only by break; getResourceName maps the numeric id to its package:type/entry name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
