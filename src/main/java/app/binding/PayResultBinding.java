/*
 * Binds a payment-result layout: a RelativeLayout root with a button, an image view and a title
 * RelativeLayout. The one-argument inflate delegates to the three-argument form with no parent.
 * The three-argument form inflates activity_pay_result, optionally attaches it, and passes the
 * root to bind. bind resolves three ids in order and throws an exception naming the first one
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class PayResultBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView icVip;

  @NonNull
  public final RelativeLayout rlTitle;

  private PayResultBinding(@NonNull RelativeLayout rootView, @NonNull Button btn,
      @NonNull ImageView icVip, @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.btn = btn;
    this.icVip = icVip;
    this.rlTitle = rlTitle;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the inflated root gets no layout params from a container
   * and is not attached anywhere.
   */
  @NonNull
  public static PayResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static PayResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayResultBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // If btn is missing, neither icVip nor rl_title is searched, and the message names btn.
    missingId: {
      id = R.id.btn;
      Button btn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.icVip;
      ImageView icVip = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icVip == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after all three lookups succeed, so a wrong root type throws
      // ClassCastException here.
      return new PayResultBinding((RelativeLayout) rootView, btn, icVip, rlTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
