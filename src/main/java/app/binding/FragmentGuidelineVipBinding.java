/*
 * Holds typed references to the views of one VIP purchase screen layout whose root is a
 * RelativeLayout. inflate turns the layout resource into a view tree, can attach it to a parent,
 * and passes the tree's root to bind. bind runs 47 id lookups in a fixed order and throws on the
 * first required view that is absent. It then passes the root and every found view, in constructor
 * order, to the private constructor. Once built, a binding exposes 48 final public view fields
 * plus getRoot, and none of them change afterward.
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

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.HorizontalScrollView2;
import androidx.viewbinding.ViewBindings;

/** View binding for the fragment_guideline_vip layout. */
public final class FragmentGuidelineVipBinding {
  /**
   * The layout's root; the public field root refers to this same object.
   */
  private final RelativeLayout rootView;

  /**
   * Each public field is set once by the private constructor and, because bind throws on any
   * missing lookup, none is null on a returned binding.
   */
  public final CheckBox cbAgreement;
  public final CheckBox cbAliPay;
  public final CheckBox cbWeChat;
  /**
   * Typed as the project's own scroll view class, so the layout element with this id must be that
   * class or a subclass, or the cast in bind fails.
   */
  public final HorizontalScrollView2 horizontalScrollView;
  public final ImageView imageAlipay;
  public final ImageView imageWechat;
  public final LinearLayout ll0;
  public final LinearLayout llAlipay;
  public final LinearLayout llConfirm;
  public final LinearLayout llCountdown;
  public final LinearLayout llPayMethodContainer;
  public final RelativeLayout rlALiPay;
  public final RelativeLayout rlContent;
  public final RelativeLayout rlDiscountDetails;
  /**
   * Typed LinearLayout despite the rl prefix; code holding this field can only use it as a
   * LinearLayout.
   */
  public final LinearLayout rlGuidePlusVIP;
  public final RelativeLayout rlWeChatPay;
  /**
   * The root again, exposed publicly; it is the same RelativeLayout that getRoot returns.
   */
  public final RelativeLayout root;
  public final TextView textConfirm;
  /**
   * These three are LinearLayout containers, not TextViews, so text must be set on views inside
   * them rather than on them directly.
   */
  public final LinearLayout textVipAsGift;
  public final LinearLayout textVipExchange;
  public final LinearLayout textVipMailExchange;
  public final TextView tvAgreement;
  public final TextView tvConsign;
  public final TextView tvCountdownAmount;
  /**
   * The countdown is shown as separate hour, minute and second TextViews; whatever formats the
   * remaining time must write each part to its own view.
   */
  public final TextView tvCountdownHour;
  public final TextView tvCountdownMinute;
  public final TextView tvCountdownSecond;
  public final TextView tvDialogAd;
  public final TextView tvDiscountDetails;
  public final TextView tvGongshi;
  public final TextView tvJianyan;
  public final TextView tvLujing;
  public final TextView tvMax;
  public final TextView tvMoreInterests;
  public final TextView tvOpen;
  public final TextView tvPlusDiscountAmount;
  public final TextView tvPlusPrice;
  public final TextView tvPlusPriceOld;
  public final TextView tvPlusPriceTag;
  public final TextView tvPlusTitle;
  public final TextView tvPlusType;
  public final TextView tvXuanzhang;
  public final TextView tvYoujian;
  public final TextView tvYunpan;
  public final TextView tvZengsong;
  /**
   * Both are plain View fields, so bind does no cast for them and any view type carrying these ids
   * is accepted.
   */
  public final View viewLine;
  public final View viewLinePay;
  public final LinearLayout vipPackage;

  /**
   * Private, so bind is the only way to build an instance. Many parameters share the type TextView
   * or LinearLayout, so a swapped argument in bind's final call still compiles but would wire a
   * field to the wrong view; the call order must match this parameter list exactly.
   */
  private FragmentGuidelineVipBinding(
      RelativeLayout rootView,
      CheckBox cbAgreement,
      CheckBox cbAliPay,
      CheckBox cbWeChat,
      HorizontalScrollView2 horizontalScrollView,
      ImageView imageAlipay,
      ImageView imageWechat,
      LinearLayout ll0,
      LinearLayout llAlipay,
      LinearLayout llConfirm,
      LinearLayout llCountdown,
      LinearLayout llPayMethodContainer,
      RelativeLayout rlALiPay,
      RelativeLayout rlContent,
      RelativeLayout rlDiscountDetails,
      LinearLayout rlGuidePlusVIP,
      RelativeLayout rlWeChatPay,
      RelativeLayout root,
      TextView textConfirm,
      LinearLayout textVipAsGift,
      LinearLayout textVipExchange,
      LinearLayout textVipMailExchange,
      TextView tvAgreement,
      TextView tvConsign,
      TextView tvCountdownAmount,
      TextView tvCountdownHour,
      TextView tvCountdownMinute,
      TextView tvCountdownSecond,
      TextView tvDialogAd,
      TextView tvDiscountDetails,
      TextView tvGongshi,
      TextView tvJianyan,
      TextView tvLujing,
      TextView tvMax,
      TextView tvMoreInterests,
      TextView tvOpen,
      TextView tvPlusDiscountAmount,
      TextView tvPlusPrice,
      TextView tvPlusPriceOld,
      TextView tvPlusPriceTag,
      TextView tvPlusTitle,
      TextView tvPlusType,
      TextView tvXuanzhang,
      TextView tvYoujian,
      TextView tvYunpan,
      TextView tvZengsong,
      View viewLine,
      View viewLinePay,
      LinearLayout vipPackage) {
    this.rootView = rootView;
    this.cbAgreement = cbAgreement;
    this.cbAliPay = cbAliPay;
    this.cbWeChat = cbWeChat;
    this.horizontalScrollView = horizontalScrollView;
    this.imageAlipay = imageAlipay;
    this.imageWechat = imageWechat;
    this.ll0 = ll0;
    this.llAlipay = llAlipay;
    this.llConfirm = llConfirm;
    this.llCountdown = llCountdown;
    this.llPayMethodContainer = llPayMethodContainer;
    this.rlALiPay = rlALiPay;
    this.rlContent = rlContent;
    this.rlDiscountDetails = rlDiscountDetails;
    this.rlGuidePlusVIP = rlGuidePlusVIP;
    this.rlWeChatPay = rlWeChatPay;
    this.root = root;
    this.textConfirm = textConfirm;
    this.textVipAsGift = textVipAsGift;
    this.textVipExchange = textVipExchange;
    this.textVipMailExchange = textVipMailExchange;
    this.tvAgreement = tvAgreement;
    this.tvConsign = tvConsign;
    this.tvCountdownAmount = tvCountdownAmount;
    this.tvCountdownHour = tvCountdownHour;
    this.tvCountdownMinute = tvCountdownMinute;
    this.tvCountdownSecond = tvCountdownSecond;
    this.tvDialogAd = tvDialogAd;
    this.tvDiscountDetails = tvDiscountDetails;
    this.tvGongshi = tvGongshi;
    this.tvJianyan = tvJianyan;
    this.tvLujing = tvLujing;
    this.tvMax = tvMax;
    this.tvMoreInterests = tvMoreInterests;
    this.tvOpen = tvOpen;
    this.tvPlusDiscountAmount = tvPlusDiscountAmount;
    this.tvPlusPrice = tvPlusPrice;
    this.tvPlusPriceOld = tvPlusPriceOld;
    this.tvPlusPriceTag = tvPlusPriceTag;
    this.tvPlusTitle = tvPlusTitle;
    this.tvPlusType = tvPlusType;
    this.tvXuanzhang = tvXuanzhang;
    this.tvYoujian = tvYoujian;
    this.tvYunpan = tvYunpan;
    this.tvZengsong = tvZengsong;
    this.viewLine = viewLine;
    this.viewLinePay = viewLinePay;
    this.vipPackage = vipPackage;
  }
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToRoot false, inflate returns the layout's own root; when parent is non-null it
   * also supplies the root's layout params. Passing null and false yields a detached tree.
   */
  public static FragmentGuidelineVipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_guideline_vip, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Each lookup searches beneath rootView by id, then checks for null. id is reused so the
   * exception message names the resource that failed. Lookups stop at the first absent view: if
   * tv_consign is missing, the 21 lookups before it succeed, this one throws, and none after it
   * run.
   */
  public static FragmentGuidelineVipBinding bind(View rootView) {
    int id;
    // Layout ids mix snake_case and camelCase, while the field names are always camelCase;
    // cb_agreement becomes cbAgreement.
    id = R.id.cb_agreement;
    CheckBox cbAgreement = (CheckBox) ViewBindings.findChildViewById(rootView, id);
    if (cbAgreement == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.cbAliPay;
    CheckBox cbAliPay = (CheckBox) ViewBindings.findChildViewById(rootView, id);
    if (cbAliPay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.cbWeChat;
    CheckBox cbWeChat = (CheckBox) ViewBindings.findChildViewById(rootView, id);
    if (cbWeChat == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.horizontalScrollView;
    // A view found with this id that is not a HorizontalScrollView2 makes this cast throw
    // ClassCastException instead of the missing-view NullPointerException.
    HorizontalScrollView2 horizontalScrollView = (HorizontalScrollView2) ViewBindings.findChildViewById(rootView, id);
    if (horizontalScrollView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.image_alipay;
    ImageView imageAlipay = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (imageAlipay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.image_wechat;
    ImageView imageWechat = (ImageView) ViewBindings.findChildViewById(rootView, id);
    if (imageWechat == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.ll0;
    LinearLayout ll0 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (ll0 == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.llAlipay;
    LinearLayout llAlipay = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llAlipay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.llConfirm;
    LinearLayout llConfirm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llConfirm == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.ll_countdown;
    LinearLayout llCountdown = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llCountdown == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.llPayMethodContainer;
    LinearLayout llPayMethodContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (llPayMethodContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rlALiPay;
    RelativeLayout rlALiPay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (rlALiPay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rlContent;
    RelativeLayout rlContent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (rlContent == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rlDiscountDetails;
    RelativeLayout rlDiscountDetails = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (rlDiscountDetails == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rlGuidePlusVIP;
    // The cast is to LinearLayout, matching the field type, so the layout element with this id
    // must be a LinearLayout or a subclass.
    LinearLayout rlGuidePlusVIP = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (rlGuidePlusVIP == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.rlWeChatPay;
    RelativeLayout rlWeChatPay = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
    if (rlWeChatPay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The root is cast directly, not searched for. If rootView is not a RelativeLayout,
    // ClassCastException is thrown here, after the first 16 lookups have run, so views later in
    // the list are never checked.
    RelativeLayout root = (RelativeLayout) rootView;
    id = R.id.textConfirm;
    TextView textConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (textConfirm == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.textVipAsGift;
    // Cast to LinearLayout, like the next two lookups, matching the container types of their
    // fields.
    LinearLayout textVipAsGift = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (textVipAsGift == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.textVipExchange;
    LinearLayout textVipExchange = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (textVipExchange == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.textVipMailExchange;
    LinearLayout textVipMailExchange = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (textVipMailExchange == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_agreement;
    TextView tvAgreement = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvAgreement == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_consign;
    TextView tvConsign = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvConsign == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The next four lookups fill the countdown group: an amount view plus one TextView per hour,
    // minute and second.
    id = R.id.tv_countdown_amount;
    TextView tvCountdownAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvCountdownAmount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_countdown_hour;
    TextView tvCountdownHour = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvCountdownHour == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_countdown_minute;
    TextView tvCountdownMinute = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvCountdownMinute == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_countdown_second;
    TextView tvCountdownSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvCountdownSecond == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_dialog_ad;
    TextView tvDialogAd = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvDialogAd == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvDiscountDetails;
    TextView tvDiscountDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvDiscountDetails == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_gongshi;
    TextView tvGongshi = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvGongshi == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_jianyan;
    TextView tvJianyan = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvJianyan == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_lujing;
    TextView tvLujing = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvLujing == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_max;
    TextView tvMax = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvMax == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_more_interests;
    TextView tvMoreInterests = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvMoreInterests == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvOpen;
    TextView tvOpen = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvOpen == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusDiscountAmount;
    TextView tvPlusDiscountAmount = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusDiscountAmount == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusPrice;
    TextView tvPlusPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusPrice == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusPriceOld;
    TextView tvPlusPriceOld = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusPriceOld == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusPriceTag;
    TextView tvPlusPriceTag = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusPriceTag == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusTitle;
    TextView tvPlusTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tvPlusType;
    TextView tvPlusType = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvPlusType == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_xuanzhang;
    TextView tvXuanzhang = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvXuanzhang == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_youjian;
    TextView tvYoujian = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvYoujian == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_yunpan;
    TextView tvYunpan = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvYunpan == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.tv_zengsong;
    TextView tvZengsong = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvZengsong == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.viewLine;
    // No cast: findChildViewById already returns View, so any view type with this id is accepted.
    View viewLine = ViewBindings.findChildViewById(rootView, id);
    if (viewLine == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.viewLinePay;
    View viewLinePay = ViewBindings.findChildViewById(rootView, id);
    if (viewLinePay == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    id = R.id.vipPackage;
    LinearLayout vipPackage = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
    if (vipPackage == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    // root fills both the private rootView and the public root field, so the two always refer to
    // the same object.
    return new FragmentGuidelineVipBinding(
        root, cbAgreement, cbAliPay, cbWeChat, horizontalScrollView, imageAlipay,
        imageWechat, ll0, llAlipay, llConfirm, llCountdown, llPayMethodContainer, rlALiPay,
        rlContent, rlDiscountDetails, rlGuidePlusVIP, rlWeChatPay, root, textConfirm,
        textVipAsGift, textVipExchange, textVipMailExchange, tvAgreement, tvConsign,
        tvCountdownAmount, tvCountdownHour, tvCountdownMinute, tvCountdownSecond, tvDialogAd,
        tvDiscountDetails, tvGongshi, tvJianyan, tvLujing, tvMax, tvMoreInterests, tvOpen,
        tvPlusDiscountAmount, tvPlusPrice, tvPlusPriceOld, tvPlusPriceTag, tvPlusTitle,
        tvPlusType, tvXuanzhang, tvYoujian, tvYunpan, tvZengsong, viewLine, viewLinePay,
        vipPackage);
  }
}
