/*
 * Binds the dialog_guide_vip_limited_time_discount layout, whose root is a ConstraintLayout. The
 * two inflate overloads create the tree and pass it to bind. bind resolves twelve required
 * children in a fixed order and hands them to the private constructor. No field aliases the root:
 * every public view comes from an id lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class VipLimitedDiscountDialogBinding {
  /**
   * Private root, exposed only through getRoot and filled from a cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView aivBg;

  @NonNull
  public final AppCompatTextView atvColon1;

  @NonNull
  public final AppCompatTextView atvColon2;

  @NonNull
  public final AppCompatTextView atvHour;

  @NonNull
  public final AppCompatTextView atvInvalid;

  @NonNull
  public final AppCompatTextView atvLijian;

  @NonNull
  public final AppCompatTextView atvMinute;

  @NonNull
  public final AppCompatTextView atvSecond;

  @NonNull
  public final AppCompatTextView atvUseNow;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final ImageView ivClose;

  /**
   * Called only from bind once all twelve lookups succeed; it copies the references and does no
   * checking of its own.
   */
  private VipLimitedDiscountDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView aivBg, @NonNull AppCompatTextView atvColon1,
      @NonNull AppCompatTextView atvColon2, @NonNull AppCompatTextView atvHour,
      @NonNull AppCompatTextView atvInvalid, @NonNull AppCompatTextView atvLijian,
      @NonNull AppCompatTextView atvMinute, @NonNull AppCompatTextView atvSecond,
      @NonNull AppCompatTextView atvUseNow, @NonNull ConstraintLayout clBottom,
      @NonNull ConstraintLayout clDialog, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.aivBg = aivBg;
    this.atvColon1 = atvColon1;
    this.atvColon2 = atvColon2;
    this.atvHour = atvHour;
    this.atvInvalid = atvInvalid;
    this.atvLijian = atvLijian;
    this.atvMinute = atvMinute;
    this.atvSecond = atvSecond;
    this.atvUseNow = atvUseNow;
    this.clBottom = clBottom;
    this.clDialog = clDialog;
    this.ivClose = ivClose;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipLimitedDiscountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached dialog layout: a null parent and false, so the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipLimitedDiscountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the inflated ConstraintLayout, which bind
    // needs. A given parent only shapes the layout params until the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_guide_vip_limited_time_discount, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipLimitedDiscountDialogBinding bind(@NonNull View rootView) {
    // Any missing required view jumps to the error below.
    int id;
    // Each step assigns id before the lookup. So if, say, atvMinute is absent, the block exits
    // with id equal to R.id.atvMinute, and the later ids are never looked up.
    missingId: {
      id = R.id.aivBg;
      // findChildViewById infers its type from the variable, so a view with this id that is not an
      // AppCompatImageView fails here with ClassCastException rather than taking the null path.
      AppCompatImageView aivBg = ViewBindings.findChildViewById(rootView, id);
      if (aivBg == null) {
        break missingId;
      }

      id = R.id.atvColon1;
      AppCompatTextView atvColon1 = ViewBindings.findChildViewById(rootView, id);
      if (atvColon1 == null) {
        break missingId;
      }

      id = R.id.atvColon2;
      AppCompatTextView atvColon2 = ViewBindings.findChildViewById(rootView, id);
      if (atvColon2 == null) {
        break missingId;
      }

      id = R.id.atvHour;
      AppCompatTextView atvHour = ViewBindings.findChildViewById(rootView, id);
      if (atvHour == null) {
        break missingId;
      }

      id = R.id.atvInvalid;
      AppCompatTextView atvInvalid = ViewBindings.findChildViewById(rootView, id);
      if (atvInvalid == null) {
        break missingId;
      }

      id = R.id.atvLijian;
      AppCompatTextView atvLijian = ViewBindings.findChildViewById(rootView, id);
      if (atvLijian == null) {
        break missingId;
      }

      id = R.id.atvMinute;
      AppCompatTextView atvMinute = ViewBindings.findChildViewById(rootView, id);
      if (atvMinute == null) {
        break missingId;
      }

      id = R.id.atvSecond;
      AppCompatTextView atvSecond = ViewBindings.findChildViewById(rootView, id);
      if (atvSecond == null) {
        break missingId;
      }

      id = R.id.atvUseNow;
      AppCompatTextView atvUseNow = ViewBindings.findChildViewById(rootView, id);
      if (atvUseNow == null) {
        break missingId;
      }

      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.clDialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the view given to bind has another
      // root type.
      return new VipLimitedDiscountDialogBinding((ConstraintLayout) rootView, aivBg, atvColon1,
          atvColon2, atvHour, atvInvalid, atvLijian, atvMinute, atvSecond, atvUseNow, clBottom,
          clDialog, ivClose);
    }
    // Turns the missing id into its resource name so the NullPointerException message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
