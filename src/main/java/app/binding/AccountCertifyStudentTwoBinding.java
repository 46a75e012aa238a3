/*
 * Wraps the account_certify_student_two layout so callers reach its views through typed fields
 * instead of repeated ID lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind finds one Button, five ImageViews, six TextViews and three plain Views beneath
 * that root, and exposes the root itself as containerLayout. It stops at the first ID it cannot
 * find and otherwise hands everything to the private constructor. Every field is final and set
 * only there, so bind is the one way to get an instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class AccountCertifyStudentTwoBinding {
  /**
   * Root of the inflated tree; bind casts it to LinearLayout, so a layout whose root is another
   * type fails there with a ClassCastException.
   */
  private final LinearLayout rootView;

  public final Button btnCommit;

  public final ImageView icDot0;

  public final ImageView icDot1;

  public final ImageView icDot2;

  public final ImageView idImage;

  public final ImageView imageStudentCard;

  /**
   * Same object as rootView, assigned without any lookup, so it can never be the view reported as
   * missing.
   */
  public final LinearLayout containerLayout;

  public final TextView text0;

  public final TextView text2;

  public final TextView text3;

  public final TextView textSubmit;

  public final TextView textUserIdentity;

  public final TextView textUserInfo;

  public final View vLine0;

  public final View vLine1;

  public final View vLine2;

  /**
   * Called only from bind after all fifteen lookups returned non-null, so no field of a
   * constructed instance is null.
   */
  private AccountCertifyStudentTwoBinding(LinearLayout rootView, Button btnCommit,
      ImageView icDot0, ImageView icDot1, ImageView icDot2,
      ImageView idImage, ImageView imageStudentCard,
      LinearLayout containerLayout, TextView text0, TextView text2,
      TextView text3, TextView textSubmit, TextView textUserIdentity,
      TextView textUserInfo, View vLine0, View vLine1,
      View vLine2) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.icDot0 = icDot0;
    this.icDot1 = icDot1;
    this.icDot2 = icDot2;
    this.idImage = idImage;
    this.imageStudentCard = imageStudentCard;
    this.containerLayout = containerLayout;
    this.text0 = text0;
    this.text2 = text2;
    this.text3 = text3;
    this.textSubmit = textSubmit;
    this.textUserIdentity = textUserIdentity;
    this.textUserInfo = textUserInfo;
    this.vLine0 = vLine0;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout_ attributes are not resolved against any container and
   * the view is left unattached.
   */
  public static AccountCertifyStudentTwoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AccountCertifyStudentTwoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so this call returns the
    // layout's own root rather than the parent, and bind receives the right view. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.account_certify_student_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is this layout's LinearLayout root with every listed ID somewhere
   * beneath it. Otherwise it throws a NullPointerException naming the first absent ID, or a
   * ClassCastException for a wrong view type.
   */
  public static AccountCertifyStudentTwoBinding bind(View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this labelled block skips the return and leaves id set to the ID that was
    // not found; the code after the block turns it into the error message.
    missingId: {
      id = R.id.btn_commit;
      // findChildViewById searches the children of rootView, not rootView itself, and yields null
      // when none carries the ID. Assigning to Button casts the result, so a view of another type
      // with this ID throws a ClassCastException here.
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

      id = R.id.imageStudentCard;
      ImageView imageStudentCard = ViewBindings.findChildViewById(rootView, id);
      if (imageStudentCard == null) {
        break missingId;
      }

      // Because this cast runs after the first six lookups, a wrong root type is only noticed once
      // those six children have been found.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // Field text0 is bound to ID t0, and text2 and text3 below to t2 and t3, so renaming one of
      // these IDs in the XML must be mirrored here.
      id = R.id.t0;
      TextView text0 = ViewBindings.findChildViewById(rootView, id);
      if (text0 == null) {
        break missingId;
      }

      id = R.id.t2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.t3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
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

      return new AccountCertifyStudentTwoBinding((LinearLayout) rootView, btnCommit, icDot0, icDot1,
          icDot2, idImage, imageStudentCard, containerLayout, text0, text2, text3, textSubmit,
          textUserIdentity, textUserInfo, vLine0, vLine1, vLine2);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
