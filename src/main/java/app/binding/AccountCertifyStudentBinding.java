/*
 * Gives typed access to the fifteen required child views of the account_certify_student_one
 * layout, whose root must be a LinearLayout. Both inflate overloads build the view tree and pass
 * its root to bind, and bind can also wrap a tree that was inflated elsewhere. bind looks the
 * children up by id in a fixed order and throws on the first one it cannot find, so the private
 * constructor only ever receives non-null views.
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

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class AccountCertifyStudentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView icDot0;

  @NonNull
  public final ImageView icDot1;

  @NonNull
  public final ImageView icDot2;

  @NonNull
  public final TextView textSubmit;

  @NonNull
  public final TextView textUserIdentity;

  @NonNull
  public final TextView textUserInfo;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProfession;

  @NonNull
  public final TextView tvSchool;

  @NonNull
  public final View vLine0;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  private AccountCertifyStudentBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull ImageView icDot0, @NonNull ImageView icDot1, @NonNull ImageView icDot2,
      @NonNull TextView textSubmit, @NonNull TextView textUserIdentity,
      @NonNull TextView textUserInfo, @NonNull TextView tvEmail, @NonNull TextView tvMobile,
      @NonNull TextView tvName, @NonNull TextView tvProfession, @NonNull TextView tvSchool,
      @NonNull View vLine0, @NonNull View vLine1, @NonNull View vLine2) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.icDot0 = icDot0;
    this.icDot1 = icDot1;
    this.icDot2 = icDot2;
    this.textSubmit = textSubmit;
    this.textUserIdentity = textUserIdentity;
    this.textUserInfo = textUserInfo;
    this.tvEmail = tvEmail;
    this.tvMobile = tvMobile;
    this.tvName = tvName;
    this.tvProfession = tvProfession;
    this.tvSchool = tvSchool;
    this.vLine0 = vLine0;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountCertifyStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountCertifyStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because with true inflate would return parent instead of the new
    // root, and bind would then search and cast the wrong view; parent is passed only so the root
    // gets matching layout params.
    View root = inflater.inflate(R.layout.account_certify_student_one, parent, false);
    // A true flag with a null parent throws NullPointerException here; the view is added before
    // bind runs, so it stays attached if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountCertifyStudentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name
    int id;
    // Each failed check breaks out of this labelled block to the error path after it; only a pass
    // that finds every view reaches the return inside.
    missingId: {
      id = R.id.btn_next;
      // findChildViewById searches the children of rootView and their subtrees and yields null
      // when no view carries the id; a view of another class under the id fails the implicit cast
      // with ClassCastException instead of breaking out.
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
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

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_mobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_profession;
      TextView tvProfession = ViewBindings.findChildViewById(rootView, id);
      if (tvProfession == null) {
        break missingId;
      }

      id = R.id.tv_school;
      TextView tvSchool = ViewBindings.findChildViewById(rootView, id);
      if (tvSchool == null) {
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

      // The root cast runs only after all fifteen lookups succeed, so a tree whose root is not a
      // LinearLayout throws ClassCastException at this point.
      return new AccountCertifyStudentBinding((LinearLayout) rootView, btnNext, icDot0, icDot1,
          icDot2, textSubmit, textUserIdentity, textUserInfo, tvEmail, tvMobile, tvName,
          tvProfession, tvSchool, vLine0, vLine1, vLine2);
    }
    // Example: with tv_email and tv_mobile both absent, the check on tv_email breaks first while
    // id still holds R.id.tv_email, so the message names only tv_email, in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
