/*
 * Binds a header whose root is a Toolbar carrying a title text view and a share image. bind looks
 * up those two children and exposes the root twice, as the private rootView and the public toolbar
 * field. Both refer to the same object. A missing child triggers the shared missing-id exception.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class ShareHeaderBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView appHeaderTitle;

  @NonNull
  public final ImageView headerShare;

  @NonNull
  public final Toolbar toolbar;

  private ShareHeaderBinding(@NonNull Toolbar rootView, @NonNull TextView appHeaderTitle,
      @NonNull ImageView headerShare, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appHeaderTitle = appHeaderTitle;
    this.headerShare = headerShare;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ShareHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.app_header_title;
      TextView appHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderTitle == null) {
        break missingId;
      }

      id = R.id.header_share;
      ImageView headerShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (headerShare == null) {
        break missingId;
      }

      // No lookup is needed because the toolbar is the root itself. A root that is not a Toolbar
      // throws ClassCastException here instead of the missing-id exception.
      Toolbar toolbar = (Toolbar) rootView;

      return new ShareHeaderBinding((Toolbar) rootView, appHeaderTitle, headerShare, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
