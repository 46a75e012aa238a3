/*
 * Holds typed references to the views of the account_certify_doctor_two layout so callers can use
 * them without their own lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up each required child by id in a fixed order, and the private constructor only
 * stores what bind found. Every field is final and set once, and getRoot returns the same
 * LinearLayout that contentLayout also refers to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.UploadImageView;

public final class AccountCertifyDoctorBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot; bind fills it by casting the
   * supplied view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final ImageView icDot0;

  @NonNull
  public final ImageView icDot1;

  @NonNull
  public final ImageView icDot2;

  @NonNull
  public final ImageView idImage;

  /**
   * Not looked up by id: bind assigns the root view itself here, so contentLayout and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView textLabel0;

  @NonNull
  public final TextView textLabel1;

  @NonNull
  public final TextView textLabel2;

  @NonNull
  public final TextView textLabel3;

  @NonNull
  public final TextView textSubmit;

  @NonNull
  public final TextView textUserIdentity;

  @NonNull
  public final TextView textUserInfo;

  @NonNull
  public final View vLine0;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final UploadImageView viewUploadPractitionerCertificate;

  @NonNull
  public final UploadImageView viewUploadQualification;

  @NonNull
  public final UploadImageView viewUploadWorkingCard;

  private AccountCertifyDoctorBinding(@NonNull LinearLayout rootView, @NonNull Button btnCommit,
      @NonNull ImageView icDot0, @NonNull ImageView icDot1, @NonNull ImageView icDot2,
      @NonNull ImageView idImage, @NonNull LinearLayout contentLayout,
      @NonNull TextView textLabel0, @NonNull TextView textLabel1, @NonNull TextView textLabel2,
      @NonNull TextView textLabel3, @NonNull TextView textSubmit, @NonNull TextView textUserIdentity,
      @NonNull TextView textUserInfo, @NonNull View vLine0, @NonNull View vLine1,
      @NonNull View vLine2, @NonNull UploadImageView viewUploadPractitionerCertificate,
      @NonNull UploadImageView viewUploadQualification,
      @NonNull UploadImageView viewUploadWorkingCard) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.icDot0 = icDot0;
    this.icDot1 = icDot1;
    this.icDot2 = icDot2;
    this.idImage = idImage;
    this.contentLayout = contentLayout;
    this.textLabel0 = textLabel0;
    this.textLabel1 = textLabel1;
    this.textLabel2 = textLabel2;
    this.textLabel3 = textLabel3;
    this.textSubmit = textSubmit;
    this.textUserIdentity = textUserIdentity;
    this.textUserInfo = textUserInfo;
    this.vLine0 = vLine0;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.viewUploadPractitionerCertificate = viewUploadPractitionerCertificate;
    this.viewUploadQualification = viewUploadQualification;
    this.viewUploadWorkingCard = viewUploadWorkingCard;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload for a detached tree: it passes a null parent and false, so the parent
   * branch of the three-argument inflate is never taken.
   */
  @NonNull
  public static AccountCertifyDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountCertifyDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false, even when a parent is given. The parent still lets
    // the inflater build matching layout params. Attaching is done by hand below so that bind
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.account_certify_doctor_two, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast rather than returning a partial binding: the first id whose view is absent ends the
   * lookups. A view found under an id but of a different class fails with ClassCastException at
   * the assignment, because findChildViewById infers its return type from the target variable.
   */
  @NonNull
  public static AccountCertifyDoctorBinding bind(@NonNull View rootView) {
    // Any missing required view jumps to the error below.
    int id;
    // id is rewritten before every lookup, so when a break happens it still holds the id that was
    // not found. For example, a missing R.id.t2 leaves id equal to R.id.t2, and the message names
    // that resource.
    missingId: {
      id = R.id.btn_commit;
      Button btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.icDot0;
      ImageView icDot0 = ViewBindings.findChildViewById(rootView, id);
      if (icDot0 == null) {
        break missingId;
      }

      id = R.id.icDot1;
      ImageView icDot1 = ViewBindings.findChildViewById(rootView, id);
      if (icDot1 == null) {
        break missingId;
      }

      id = R.id.icDot2;
      ImageView icDot2 = ViewBindings.findChildViewById(rootView, id);
      if (icDot2 == null) {
        break missingId;
      }

      id = R.id.idImage;
      ImageView idImage = ViewBindings.findChildViewById(rootView, id);
      if (idImage == null) {
        break missingId;
      }

      // The root view doubles as contentLayout. This cast, like the one in the return, throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.t0;
      TextView textLabel0 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel0 == null) {
        break missingId;
      }

      id = R.id.t1;
      TextView textLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel1 == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView textLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel2 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView textLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (textLabel3 == null) {
        break missingId;
      }

      id = R.id.textSubmit;
      TextView textSubmit = ViewBindings.findChildViewById(rootView, id);
      if (textSubmit == null) {
        break missingId;
      }

      id = R.id.textUserIdentity;
      TextView textUserIdentity = ViewBindings.findChildViewById(rootView, id);
      if (textUserIdentity == null) {
        break missingId;
      }

      id = R.id.textUserInfo;
      TextView textUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textUserInfo == null) {
        break missingId;
      }

      id = R.id.vLine0;
      View vLine0 = ViewBindings.findChildViewById(rootView, id);
      if (vLine0 == null) {
        break missingId;
      }

      id = R.id.vLine1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vLine2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.viewUploadPractitionerCertificate;
      UploadImageView viewUploadPractitionerCertificate = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadPractitionerCertificate == null) {
        break missingId;
      }

      id = R.id.viewUploadQualification;
      UploadImageView viewUploadQualification = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadQualification == null) {
        break missingId;
      }

      id = R.id.viewUploadWorkingCard;
      UploadImageView viewUploadWorkingCard = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadWorkingCard == null) {
        break missingId;
      }

      return new AccountCertifyDoctorBinding((LinearLayout) rootView, btnCommit, icDot0, icDot1,
          icDot2, idImage, contentLayout, textLabel0, textLabel1, textLabel2, textLabel3,
          textSubmit, textUserIdentity, textUserInfo, vLine0, vLine1, vLine2,
          viewUploadPractitionerCertificate, viewUploadQualification, viewUploadWorkingCard);
    }
    // Reached only via break. getResourceName turns the numeric id into its package:type/entry
    // form, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
