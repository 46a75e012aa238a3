/*
 * Gives typed access to the required views of the fragment_guideline_knowledge_vip layout, whose
 * root must be a RelativeLayout. inflate builds the tree and passes its root to bind, which also
 * accepts a tree inflated elsewhere. bind checks eighteen child ids and one included layout in a
 * fixed order, hands the included layout's root to KnowledgeTopicBinding.bind, and throws on the
 * first id it cannot find. Callers reach the root through the public rootLayout field, which is
 * the same object as the private rootView.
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

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class GuidelineKnowledgeVipBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox cbAgreement;

  @NonNull
  public final CheckBox cbAliPay;

  @NonNull
  public final CheckBox cbWeChat;

  @NonNull
  public final ImageView imageAlipay;

  @NonNull
  public final ImageView imageWechat;

  @NonNull
  public final KnowledgeTopicBinding includedVipInterest;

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

  @NonNull
  public final RelativeLayout rootLayout;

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

  private GuidelineKnowledgeVipBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox cbAgreement, @NonNull CheckBox cbAliPay, @NonNull CheckBox cbWeChat,
      @NonNull ImageView imageAlipay, @NonNull ImageView imageWechat,
      @NonNull KnowledgeTopicBinding includedVipInterest, @NonNull LinearLayout ll0,
      @NonNull LinearLayout llAlipay, @NonNull LinearLayout llConfirm,
      @NonNull LinearLayout llPayMethodContainer, @NonNull RelativeLayout rlALiPay,
      @NonNull RelativeLayout rlContent, @NonNull RelativeLayout rlWeChatPay,
      @NonNull RelativeLayout rootLayout, @NonNull TextView textConfirm,
      @NonNull TextView tvAgreement, @NonNull TextView tvMoreInterests, @NonNull View viewLine,
      @NonNull View viewLinePay, @NonNull LinearLayout vipPackage) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.cbAliPay = cbAliPay;
    this.cbWeChat = cbWeChat;
    this.imageAlipay = imageAlipay;
    this.imageWechat = imageWechat;
    this.includedVipInterest = includedVipInterest;
    this.ll0 = ll0;
    this.llAlipay = llAlipay;
    this.llConfirm = llConfirm;
    this.llPayMethodContainer = llPayMethodContainer;
    this.rlALiPay = rlALiPay;
    this.rlContent = rlContent;
    this.rlWeChatPay = rlWeChatPay;
    this.rootLayout = rootLayout;
    this.textConfirm = textConfirm;
    this.tvAgreement = tvAgreement;
    this.tvMoreInterests = tvMoreInterests;
    this.viewLine = viewLine;
    this.viewLinePay = viewLinePay;
    this.vipPackage = vipPackage;
  }

  @NonNull
  public static GuidelineKnowledgeVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the new root from its
    // layout_ attributes; with attachToRoot true, inflate would return parent and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_guideline_knowledge_vip, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException; the view is
    // attached before bind, so it stays attached if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineKnowledgeVipBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // Every lookup that finds nothing breaks out to the error path below; the block cannot simply
    // fall through because it ends in a return.
    missingId: {
      id = R.id.cb_agreement;
      // A view of a different class under this id throws ClassCastException on assignment rather
      // than breaking out, so a wrong type is not reported as missing.
      CheckBox cbAgreement = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreement == null) {
        break missingId;
      }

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

      id = R.id.included_layout_knowledge_vip_interest;
      // The included layout is looked up as a plain View, since only its presence is checked here
      // before it is wrapped.
      View includedVipInterest = ViewBindings.findChildViewById(rootView, id);
      if (includedVipInterest == null) {
        break missingId;
      }
      // KnowledgeTopicBinding.bind receives only the included root, not rootView, and runs before
      // ll0 and the later views are looked up.
      KnowledgeTopicBinding binding_includedVipInterest = KnowledgeTopicBinding.bind(includedVipInterest);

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

      // This cast sits midway through the lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before textConfirm or any later view is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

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

      // rootView is cast again here; the first constructor argument and rootLayout are one object.
      return new GuidelineKnowledgeVipBinding((RelativeLayout) rootView, cbAgreement, cbAliPay,
          cbWeChat, imageAlipay, imageWechat, binding_includedVipInterest, ll0, llAlipay,
          llConfirm, llPayMethodContainer, rlALiPay, rlContent, rlWeChatPay, rootLayout, textConfirm,
          tvAgreement, tvMoreInterests, viewLine, viewLinePay, vipPackage);
    }
    // Example: if image_wechat is absent, id was set to R.id.image_wechat just before the failed
    // check, so the message names it and the included layout is never bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
