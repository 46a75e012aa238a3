/*
 * Binds a gift-card exchange layout: a ConstraintLayout root with a button, an EditText, a back
 * image, a RelativeLayout title bar and four text views. There are two inflate overloads. The
 * one-argument overload supplies no parent and no attachment. Both end in bind, which resolves the
 * eight children in order and throws an exception naming the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class GiftCardForVipBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnExchange;

  @NonNull
  public final EditText etCardNo;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView textViewRules;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView username;

  private GiftCardForVipBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnExchange,
      @NonNull EditText etCardNo, @NonNull ImageView icBack, @NonNull RelativeLayout rlTitle,
      @NonNull TextView textViewRules, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.etCardNo = etCardNo;
    this.icBack = icBack;
    this.rlTitle = rlTitle;
    this.textViewRules = textViewRules;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.username = username;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no container to derive layout params from. As a result,
   * layout attributes on the layout's root element are not applied through the parent.
   */
  @NonNull
  public static GiftCardForVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView throws
   * NullPointerException. The inflater never attaches by itself because it always receives false.
   */
  @NonNull
  public static GiftCardForVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gift_card_for_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftCardForVipBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // The eight lookups share one id variable, so whichever lookup fails first decides the
    // message. Views later in the order are not searched at all.
    missingId: {
      id = R.id.btnExchange;
      Button btnExchange = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.etCardNo;
      // Declared as EditText; an element with this id that is not an EditText throws
      // ClassCastException rather than the missing-id exception.
      EditText etCardNo = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etCardNo == null) {
        break missingId;
      }

      id = R.id.icBack;
      ImageView icBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.textViewRules;
      TextView textViewRules = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewRules == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all eight lookups succeed, so a wrong root type
      // is reported only once every child is present.
      return new GiftCardForVipBinding((ConstraintLayout) rootView, btnExchange, etCardNo, icBack,
          rlTitle, textViewRules, tv1, tv2, username);
    }
    // Example: if the button was found but etCardNo was not, id still equals R.id.etCardNo, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
