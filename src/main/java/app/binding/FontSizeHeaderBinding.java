/*
 * Binds a header whose root is itself a Toolbar, exposing its title text and font-size icon. bind
 * looks up the two children, then takes the root as the toolbar field, so rootView and toolbar
 * refer to the same object. A missing child triggers the shared missing-id exception.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class FontSizeHeaderBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView appHeaderTitle;

  @NonNull
  public final ImageView ivFontSize;

  @NonNull
  public final Toolbar toolbar;

  private FontSizeHeaderBinding(@NonNull Toolbar rootView, @NonNull TextView appHeaderTitle,
      @NonNull ImageView ivFontSize, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appHeaderTitle = appHeaderTitle;
    this.ivFontSize = ivFontSize;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FontSizeHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.app_header_title;
      TextView appHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderTitle == null) {
        break missingId;
      }

      id = R.id.ivFontSize;
      ImageView ivFontSize = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFontSize == null) {
        break missingId;
      }

      // No lookup is needed for toolbar because it is the root. A root that is not a Toolbar
      // throws ClassCastException here instead of the missing-id exception.
      Toolbar toolbar = (Toolbar) rootView;

      return new FontSizeHeaderBinding((Toolbar) rootView, appHeaderTitle, ivFontSize, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
