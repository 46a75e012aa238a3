/*
 * Binds the activity_vip_not_available layout, a RelativeLayout root holding a Button, an
 * ImageView and a nested RelativeLayout. The one-argument inflate forwards a null parent and no
 * attach to the three-argument form, which inflates, optionally attaches and calls bind. bind
 * finds the three children in order and either returns a filled binding or throws, naming the
 * first absent id.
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

public final class VipNotAvailableBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn;

  @NonNull
  public final ImageView icVip;

  @NonNull
  public final RelativeLayout rlTitle;

  private VipNotAvailableBinding(@NonNull RelativeLayout rootView, @NonNull Button btn,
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

  @NonNull
  public static VipNotAvailableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent-generated layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipNotAvailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_not_available, parent, false);
    if (attachToParent) {
      // Attaching only after inflation with false ensures the view is added exactly once; this
      // branch requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipNotAvailableBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
      id = R.id.btn;
      Button btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.icVip;
      ImageView icVip = ViewBindings.findChildViewById(rootView, id);
      if (icVip == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a RelativeLayout; otherwise
      // ClassCastException is thrown even after all three lookups have passed.
      return new VipNotAvailableBinding((RelativeLayout) rootView, btn, icVip, rlTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
