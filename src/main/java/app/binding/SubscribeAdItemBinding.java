/*
 * Binds an ad item layout that has a title text and a description text under a RelativeLayout
 * root. inflate creates the item and passes it to bind, which looks up both texts and builds the
 * instance. bind can also be called directly on an item that is already inflated.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class SubscribeAdItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAdTitle;

  @NonNull
  public final TextView tvDesc;

  private SubscribeAdItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvAdTitle,
      @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.tvAdTitle = tvAdTitle;
    this.tvDesc = tvDesc;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the item root is returned and the parent only sets its layout params;
    // addView runs only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_subscribe_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeAdItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.tv_ad_title;
      TextView tvAdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAdTitle == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      return new SubscribeAdItemBinding((RelativeLayout) rootView, tvAdTitle, tvDesc);
    }
    // id names whichever lookup failed: tv_ad_title if the title is absent, otherwise tv_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
