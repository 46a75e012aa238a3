/*
 * Binds the activity_wx_bind_success layout: two TextViews under a LinearLayout root. The
 * one-argument inflate delegates to the three-argument one, which inflates, optionally attaches
 * and then calls bind. bind finds both text views or throws with the name of the one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class WxBindSuccessBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is bound as a TextView, so any TextView subclass in the layout, such as a Button,
   * passes the cast.
   */
  @NonNull
  public final TextView btnWxBindKnow;

  @NonNull
  public final TextView tvWxBindSuccess;

  private WxBindSuccessBinding(@NonNull LinearLayout rootView, @NonNull TextView btnWxBindKnow,
      @NonNull TextView tvWxBindSuccess) {
    this.rootView = rootView;
    this.btnWxBindKnow = btnWxBindKnow;
    this.tvWxBindSuccess = tvWxBindSuccess;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxBindSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxBindSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wx_bind_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxBindSuccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; the exception below names its id.
    int id;
    missingId: {
      id = R.id.btn_wx_bind_know;
      TextView btnWxBindKnow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnWxBindKnow == null) {
        break missingId;
      }

      id = R.id.tv_wx_bind_success;
      TextView tvWxBindSuccess = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWxBindSuccess == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed. Any other root type
      // throws ClassCastException here.
      return new WxBindSuccessBinding((LinearLayout) rootView, btnWxBindKnow, tvWxBindSuccess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
