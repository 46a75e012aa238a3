/*
 * Builds a typed holder for the child views of the account_user_certify layout, so callers reach
 * each view through a final field instead of looking it up again. The inflate overloads create the
 * view tree from the layout and hand its root to bind. bind looks up every required child by id in
 * a fixed order, then either constructs the holder or throws naming the first id it could not
 * find. The holder's state is set once in the private constructor and never changes, so a binding
 * always reflects the tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, so every public field is non-null once a binding exists.
 */
public final class AccountUserCertifyBinding {
  private final LinearLayout rootView;

  public final TextView icDoctor;

  /**
   * icDot0 to icDot2 are cast to ImageView in bind, so the layout must declare them as ImageView
   * or a subclass.
   */
  public final ImageView icDot0;

  public final ImageView icDot1;

  public final ImageView icDot2;

  public final TextView icNurse;

  public final TextView icOther;

  public final TextView icPharmacists;

  public final TextView icStudent;

  public final TextView icTechnicians;

  public final TextView textSubmit;

  public final TextView textUserIdentity;

  public final TextView textUserInfo;

  public final TextView textWelKnow;

  public final TextView textWelKnowDetail;

  public final TextView textWelfare;

  public final TextView textWelfareDetail;

  /**
   * vLine0 to vLine2 are kept as bare View, so bind does no cast for them and any view type with
   * these ids is accepted.
   */
  public final View vLine0;

  public final View vLine1;

  public final View vLine2;

  private AccountUserCertifyBinding(LinearLayout rootView, TextView icDoctor,
      ImageView icDot0, ImageView icDot1, ImageView icDot2,
      TextView icNurse, TextView icOther, TextView icPharmacists,
      TextView icStudent, TextView icTechnicians, TextView textSubmit,
      TextView textUserIdentity, TextView textUserInfo, TextView textWelKnow,
      TextView textWelKnowDetail, TextView textWelfare,
      TextView textWelfareDetail, View vLine0, View vLine1,
      View vLine2) {
    this.rootView = rootView;
    this.icDoctor = icDoctor;
    this.icDot0 = icDot0;
    this.icDot1 = icDot1;
    this.icDot2 = icDot2;
    this.icNurse = icNurse;
    this.icOther = icOther;
    this.icPharmacists = icPharmacists;
    this.icStudent = icStudent;
    this.icTechnicians = icTechnicians;
    this.textSubmit = textSubmit;
    this.textUserIdentity = textUserIdentity;
    this.textUserInfo = textUserInfo;
    this.textWelKnow = textWelKnow;
    this.textWelKnowDetail = textWelKnowDetail;
    this.textWelfare = textWelfare;
    this.textWelfareDetail = textWelfareDetail;
    this.vLine0 = vLine0;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  /**
   * Returns the LinearLayout that bind received, which is the top of the inflated tree and what a
   * caller adds to the screen.
   */
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout parameters come from the
   * layout alone and the caller places the root itself.
   */
  public static AccountUserCertifyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AccountUserCertifyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the inflater only uses parent for layout parameters and
    // the returned View is the layout's own root rather than parent; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.account_user_certify, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for a root inflated here or elsewhere, as long as it is a LinearLayout holding every
   * required id; otherwise it throws.
   */
  public static AccountUserCertifyBinding bind(View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Any null lookup leaves this block early and skips the constructor call.
    missingId: {
      id = R.id.icDoctor;
      TextView icDoctor = (TextView) ViewBindings.findChildViewById(rootView, id);
      // Example: if icDoctor and icDot0 are found but icDot1 is not, the break at that check
      // leaves id equal to R.id.icDot1 and none of the later ids are searched.
      if (icDoctor == null) {
        break missingId;
      }

      id = R.id.icDot0;
      ImageView icDot0 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icDot0 == null) {
        break missingId;
      }

      id = R.id.icDot1;
      ImageView icDot1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icDot1 == null) {
        break missingId;
      }

      id = R.id.icDot2;
      ImageView icDot2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icDot2 == null) {
        break missingId;
      }

      id = R.id.icNurse;
      TextView icNurse = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icNurse == null) {
        break missingId;
      }

      id = R.id.icOther;
      TextView icOther = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icOther == null) {
        break missingId;
      }

      id = R.id.icPharmacists;
      TextView icPharmacists = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icPharmacists == null) {
        break missingId;
      }

      id = R.id.icStudent;
      TextView icStudent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icStudent == null) {
        break missingId;
      }

      id = R.id.icTechnicians;
      TextView icTechnicians = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (icTechnicians == null) {
        break missingId;
      }

      id = R.id.textSubmit;
      TextView textSubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSubmit == null) {
        break missingId;
      }

      id = R.id.textUserIdentity;
      TextView textUserIdentity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textUserIdentity == null) {
        break missingId;
      }

      id = R.id.textUserInfo;
      TextView textUserInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textUserInfo == null) {
        break missingId;
      }

      id = R.id.textWelKnow;
      TextView textWelKnow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWelKnow == null) {
        break missingId;
      }

      id = R.id.textWelKnowDetail;
      TextView textWelKnowDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWelKnowDetail == null) {
        break missingId;
      }

      id = R.id.textWelfare;
      TextView textWelfare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWelfare == null) {
        break missingId;
      }

      id = R.id.textWelfareDetail;
      TextView textWelfareDetail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textWelfareDetail == null) {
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

      // Reached only when all nineteen lookups succeeded; the cast of rootView still throws
      // ClassCastException if the root is not a LinearLayout.
      return new AccountUserCertifyBinding((LinearLayout) rootView, icDoctor, icDot0, icDot1,
          icDot2, icNurse, icOther, icPharmacists, icStudent, icTechnicians, textSubmit,
          textUserIdentity, textUserInfo, textWelKnow, textWelKnowDetail, textWelfare,
          textWelfareDetail, vLine0, vLine1, vLine2);
    }
    // Turns the numeric id into its resource name, in the package:type/entry form, so the error
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported right away as a NullPointerException carrying that name,
    // rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
