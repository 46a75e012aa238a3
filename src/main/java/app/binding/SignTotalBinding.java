/*
 * Holds twenty views found under a LinearLayout root: six groups named One to Six, each made of an
 * ImageView, a LinearLayout and a TextView, plus two more TextViews. bind is the only factory
 * here. It takes a view inflated elsewhere, looks up each id in a fixed order and fails on the
 * first absent one. The private constructor then copies the results into final fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class SignTotalBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSignTotalFive;

  @NonNull
  public final ImageView ivSignTotalFour;

  @NonNull
  public final ImageView ivSignTotalOne;

  @NonNull
  public final ImageView ivSignTotalSix;

  @NonNull
  public final ImageView ivSignTotalThree;

  @NonNull
  public final ImageView ivSignTotalTwo;

  @NonNull
  public final LinearLayout llSignTotalFive;

  @NonNull
  public final LinearLayout llSignTotalFour;

  @NonNull
  public final LinearLayout llSignTotalOne;

  @NonNull
  public final LinearLayout llSignTotalSix;

  @NonNull
  public final LinearLayout llSignTotalThree;

  @NonNull
  public final LinearLayout llSignTotalTwo;

  @NonNull
  public final TextView tvSignTotalFive;

  @NonNull
  public final TextView tvSignTotalFour;

  @NonNull
  public final TextView tvSignTotalOne;

  @NonNull
  public final TextView tvSignTotalSix;

  @NonNull
  public final TextView tvSignTotalThree;

  @NonNull
  public final TextView tvSignTotalTwo;

  @NonNull
  public final TextView tvTotalCheckinTip;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * The constructor is private, so bind's checks are the only route to an instance. Parameters
   * that share a type sit next to each other, so a swapped pair in bind's call would compile but
   * bind the wrong view to a field.
   */
  private SignTotalBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSignTotalFive,
      @NonNull ImageView ivSignTotalFour, @NonNull ImageView ivSignTotalOne,
      @NonNull ImageView ivSignTotalSix, @NonNull ImageView ivSignTotalThree,
      @NonNull ImageView ivSignTotalTwo, @NonNull LinearLayout llSignTotalFive,
      @NonNull LinearLayout llSignTotalFour, @NonNull LinearLayout llSignTotalOne,
      @NonNull LinearLayout llSignTotalSix, @NonNull LinearLayout llSignTotalThree,
      @NonNull LinearLayout llSignTotalTwo, @NonNull TextView tvSignTotalFive,
      @NonNull TextView tvSignTotalFour, @NonNull TextView tvSignTotalOne,
      @NonNull TextView tvSignTotalSix, @NonNull TextView tvSignTotalThree,
      @NonNull TextView tvSignTotalTwo, @NonNull TextView tvTotalCheckinTip,
      @NonNull TextView tvTotalCount) {
    this.rootView = rootView;
    this.ivSignTotalFive = ivSignTotalFive;
    this.ivSignTotalFour = ivSignTotalFour;
    this.ivSignTotalOne = ivSignTotalOne;
    this.ivSignTotalSix = ivSignTotalSix;
    this.ivSignTotalThree = ivSignTotalThree;
    this.ivSignTotalTwo = ivSignTotalTwo;
    this.llSignTotalFive = llSignTotalFive;
    this.llSignTotalFour = llSignTotalFour;
    this.llSignTotalOne = llSignTotalOne;
    this.llSignTotalSix = llSignTotalSix;
    this.llSignTotalThree = llSignTotalThree;
    this.llSignTotalTwo = llSignTotalTwo;
    this.tvSignTotalFive = tvSignTotalFive;
    this.tvSignTotalFour = tvSignTotalFour;
    this.tvSignTotalOne = tvSignTotalOne;
    this.tvSignTotalSix = tvSignTotalSix;
    this.tvSignTotalThree = tvSignTotalThree;
    this.tvSignTotalTwo = tvSignTotalTwo;
    this.tvTotalCheckinTip = tvTotalCheckinTip;
    this.tvTotalCount = tvTotalCount;
  }

  /**
   * The view passed in must already contain all twenty children, because this method inflates
   * nothing. A root that is not a ViewGroup makes the first lookup return null, so the message
   * would name R.id.ivSignTotalFive.
   */
  @NonNull
  public static SignTotalBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    // Lookups go images first, then rows, then texts. With only ll_sign_total_three absent, the
    // first ten lookups succeed, the eleventh breaks, and the message names that id.
    missingId: {
      // Within each kind the order is Five, Four, One, Six, Three, Two, which is alphabetical
      // rather than numeric. This order only affects which id is reported when several are absent.
      id = R.id.ivSignTotalFive;
      ImageView ivSignTotalFive = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalFive == null) {
        break missingId;
      }

      id = R.id.ivSignTotalFour;
      ImageView ivSignTotalFour = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalFour == null) {
        break missingId;
      }

      id = R.id.ivSignTotalOne;
      ImageView ivSignTotalOne = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalOne == null) {
        break missingId;
      }

      id = R.id.ivSignTotalSix;
      ImageView ivSignTotalSix = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalSix == null) {
        break missingId;
      }

      id = R.id.ivSignTotalThree;
      ImageView ivSignTotalThree = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalThree == null) {
        break missingId;
      }

      id = R.id.ivSignTotalTwo;
      ImageView ivSignTotalTwo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSignTotalTwo == null) {
        break missingId;
      }

      // Row ids use snake_case while image and text ids use camelCase. Each R.id name here must
      // match the layout's android:id value exactly.
      id = R.id.ll_sign_total_five;
      LinearLayout llSignTotalFive = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalFive == null) {
        break missingId;
      }

      id = R.id.ll_sign_total_four;
      LinearLayout llSignTotalFour = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalFour == null) {
        break missingId;
      }

      id = R.id.ll_sign_total_one;
      LinearLayout llSignTotalOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalOne == null) {
        break missingId;
      }

      id = R.id.ll_sign_total_six;
      LinearLayout llSignTotalSix = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalSix == null) {
        break missingId;
      }

      id = R.id.ll_sign_total_three;
      LinearLayout llSignTotalThree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalThree == null) {
        break missingId;
      }

      id = R.id.ll_sign_total_two;
      LinearLayout llSignTotalTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llSignTotalTwo == null) {
        break missingId;
      }

      // Each found view is cast but not checked further. A view of another class under this id
      // throws ClassCastException instead of reaching the missing-view path.
      id = R.id.tvSignTotalFive;
      TextView tvSignTotalFive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalFive == null) {
        break missingId;
      }

      id = R.id.tvSignTotalFour;
      TextView tvSignTotalFour = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalFour == null) {
        break missingId;
      }

      id = R.id.tvSignTotalOne;
      TextView tvSignTotalOne = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalOne == null) {
        break missingId;
      }

      id = R.id.tvSignTotalSix;
      TextView tvSignTotalSix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalSix == null) {
        break missingId;
      }

      id = R.id.tvSignTotalThree;
      TextView tvSignTotalThree = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalThree == null) {
        break missingId;
      }

      id = R.id.tvSignTotalTwo;
      TextView tvSignTotalTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSignTotalTwo == null) {
        break missingId;
      }

      id = R.id.tvTotalCheckinTip;
      TextView tvTotalCheckinTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCheckinTip == null) {
        break missingId;
      }

      // This is the final lookup, so reaching the return means all twenty ids were found below the
      // root.
      id = R.id.tvTotalCount;
      TextView tvTotalCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCount == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed. A ViewGroup root that is not a
      // LinearLayout reaches this line and fails here with ClassCastException.
      return new SignTotalBinding((LinearLayout) rootView, ivSignTotalFive, ivSignTotalFour,
          ivSignTotalOne, ivSignTotalSix, ivSignTotalThree, ivSignTotalTwo, llSignTotalFive,
          llSignTotalFour, llSignTotalOne, llSignTotalSix, llSignTotalThree, llSignTotalTwo,
          tvSignTotalFive, tvSignTotalFour, tvSignTotalOne, tvSignTotalSix, tvSignTotalThree,
          tvSignTotalTwo, tvTotalCheckinTip, tvTotalCount);
    }
    // id still holds the id of the lookup that failed. getResourceName expands it to its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind see it with no throws clause. The text
    // is the fixed prefix plus that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
