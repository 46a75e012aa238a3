/*
 * Wraps the activity_guideline_resource_details layout, whose LinearLayout root holds twenty-three
 * views reached by ID: one AppRecyclerView, one AppCompatTextView, four ImageViews and seventeen
 * TextViews. Both inflate overloads create the tree and pass its root to bind. bind looks up the
 * views in a fixed order, reports the first one it cannot find and only then casts the root and
 * calls the private constructor. Fields are final and set once, so an instance always holds the
 * full set of views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class ActivityGuidelineResourceDetailsBinding {
  /**
   * Root of the tree; bind casts it to LinearLayout only after all twenty-three lookups succeed.
   */
  private final LinearLayout rootView;

  /**
   * Declared as the project's AppRecyclerView class, so the lookup in bind casts to that exact
   * type. A view of any other class with this ID throws a ClassCastException.
   */
  public final AppRecyclerView arvGuideVipInfo;

  public final AppCompatTextView atvEmpty;

  /**
   * The three btn_ views are held as TextView, so any widget extending TextView, a Button
   * included, satisfies the cast in bind.
   */
  public final TextView btnDiscountBuy;

  public final TextView btnDownload;

  public final TextView btnMail;

  public final ImageView imgDiscount;

  public final ImageView imgDownloadCoupon;

  public final ImageView imgGuideVip;

  public final ImageView imgMaili;

  public final TextView tvCreatedDate;

  public final TextView tvDayLength;

  public final TextView tvDiscountCount;

  public final TextView tvDiscountDes;

  public final TextView tvDiscountTitle;

  public final TextView tvDownloadCount;

  public final TextView tvDownloadDes;

  public final TextView tvDownloadTitle;

  public final TextView tvGuideVip;

  public final TextView tvGuideVipDay;

  public final TextView tvMailCount;

  public final TextView tvMailDes;

  public final TextView tvMailTitle;

  public final TextView tvResource;

  /**
   * Stores references only; bind has already checked that each of the twenty-three views is
   * non-null before calling this.
   */
  private ActivityGuidelineResourceDetailsBinding(LinearLayout rootView,
      AppRecyclerView arvGuideVipInfo, AppCompatTextView atvEmpty,
      TextView btnDiscountBuy, TextView btnDownload, TextView btnMail,
      ImageView imgDiscount, ImageView imgDownloadCoupon,
      ImageView imgGuideVip, ImageView imgMaili, TextView tvCreatedDate,
      TextView tvDayLength, TextView tvDiscountCount,
      TextView tvDiscountDes, TextView tvDiscountTitle,
      TextView tvDownloadCount, TextView tvDownloadDes,
      TextView tvDownloadTitle, TextView tvGuideVip,
      TextView tvGuideVipDay, TextView tvMailCount, TextView tvMailDes,
      TextView tvMailTitle, TextView tvResource) {
    this.rootView = rootView;
    this.arvGuideVipInfo = arvGuideVipInfo;
    this.atvEmpty = atvEmpty;
    this.btnDiscountBuy = btnDiscountBuy;
    this.btnDownload = btnDownload;
    this.btnMail = btnMail;
    this.imgDiscount = imgDiscount;
    this.imgDownloadCoupon = imgDownloadCoupon;
    this.imgGuideVip = imgGuideVip;
    this.imgMaili = imgMaili;
    this.tvCreatedDate = tvCreatedDate;
    this.tvDayLength = tvDayLength;
    this.tvDiscountCount = tvDiscountCount;
    this.tvDiscountDes = tvDiscountDes;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvDownloadCount = tvDownloadCount;
    this.tvDownloadDes = tvDownloadDes;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvGuideVip = tvGuideVip;
    this.tvGuideVipDay = tvGuideVipDay;
    this.tvMailCount = tvMailCount;
    this.tvMailDes = tvMailDes;
    this.tvMailTitle = tvMailTitle;
    this.tvResource = tvResource;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not applied against any
   * container and nothing is attached.
   */
  public static ActivityGuidelineResourceDetailsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityGuidelineResourceDetailsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the layout root instead of the parent. The
    // root is then added by hand when asked, which needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_guideline_resource_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is this layout's root with all twenty-three IDs beneath it. The order
   * of the checks fixes which ID is reported: if both tv_mail_count and tvResource were absent,
   * the message names tv_mail_count, which is checked first, and only after that is fixed would a
   * second run report tvResource.
   */
  public static ActivityGuidelineResourceDetailsBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.arvGuideVipInfo;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null when
      // nothing carries the ID. The typed assignment casts the result, so a view of the wrong
      // class throws a ClassCastException rather than reaching the missing-ID path.
      AppRecyclerView arvGuideVipInfo = ViewBindings.findChildViewById(rootView, id);
      if (arvGuideVipInfo == null) {
        break missingId;
      }

      id = R.id.atvEmpty;
      AppCompatTextView atvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (atvEmpty == null) {
        break missingId;
      }

      // The IDs mix underscore names such as btn_discount_buy with camel-case ones such as
      // tvCreatedDate further down. Each must match the XML exactly, since a mismatch shows up
      // only at run time as a missing view.
      id = R.id.btn_discount_buy;
      TextView btnDiscountBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscountBuy == null) {
        break missingId;
      }

      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_mail;
      TextView btnMail = ViewBindings.findChildViewById(rootView, id);
      if (btnMail == null) {
        break missingId;
      }

      id = R.id.img_discount;
      ImageView imgDiscount = ViewBindings.findChildViewById(rootView, id);
      if (imgDiscount == null) {
        break missingId;
      }

      id = R.id.img_download_coupon;
      ImageView imgDownloadCoupon = ViewBindings.findChildViewById(rootView, id);
      if (imgDownloadCoupon == null) {
        break missingId;
      }

      id = R.id.img_guide_vip;
      ImageView imgGuideVip = ViewBindings.findChildViewById(rootView, id);
      if (imgGuideVip == null) {
        break missingId;
      }

      id = R.id.img_maili;
      ImageView imgMaili = ViewBindings.findChildViewById(rootView, id);
      if (imgMaili == null) {
        break missingId;
      }

      id = R.id.tvCreatedDate;
      TextView tvCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedDate == null) {
        break missingId;
      }

      id = R.id.tvDayLength;
      TextView tvDayLength = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLength == null) {
        break missingId;
      }

      id = R.id.tv_discount_count;
      TextView tvDiscountCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountCount == null) {
        break missingId;
      }

      id = R.id.tv_discount_des;
      TextView tvDiscountDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountDes == null) {
        break missingId;
      }

      id = R.id.tv_discount_title;
      TextView tvDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tv_download_count;
      TextView tvDownloadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadCount == null) {
        break missingId;
      }

      id = R.id.tv_download_des;
      TextView tvDownloadDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadDes == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      TextView tvDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tv_guide_vip;
      TextView tvGuideVip = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideVip == null) {
        break missingId;
      }

      id = R.id.tv_guide_vip_day;
      TextView tvGuideVipDay = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideVipDay == null) {
        break missingId;
      }

      id = R.id.tv_mail_count;
      TextView tvMailCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMailCount == null) {
        break missingId;
      }

      id = R.id.tv_mail_des;
      TextView tvMailDes = ViewBindings.findChildViewById(rootView, id);
      if (tvMailDes == null) {
        break missingId;
      }

      id = R.id.tv_mail_title;
      TextView tvMailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMailTitle == null) {
        break missingId;
      }

      id = R.id.tvResource;
      TextView tvResource = ViewBindings.findChildViewById(rootView, id);
      if (tvResource == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type is only reported when every child was
      // found.
      return new ActivityGuidelineResourceDetailsBinding((LinearLayout) rootView,
          arvGuideVipInfo, atvEmpty, btnDiscountBuy, btnDownload, btnMail, imgDiscount,
          imgDownloadCoupon, imgGuideVip, imgMaili, tvCreatedDate, tvDayLength, tvDiscountCount,
          tvDiscountDes, tvDiscountTitle, tvDownloadCount, tvDownloadDes, tvDownloadTitle,
          tvGuideVip, tvGuideVipDay, tvMailCount, tvMailDes, tvMailTitle, tvResource);
    }
    // Resolves the stored ID to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
