/*
 * Wraps an already-inflated header whose root is a LinearLayout, holding typed references to one
 * image view and three text views. The static bind method is the only way to build an instance. It
 * resolves each child id in turn inside a labeled block and returns a new binding once all four
 * are found. Otherwise control falls through to code that throws an exception naming the id that
 * was not found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class AppHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appHeaderLeft;

  @NonNull
  public final TextView appHeaderRightText;

  @NonNull
  public final TextView appHeaderRightText2;

  @NonNull
  public final TextView appHeaderTitle;

  private AppHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView appHeaderLeft,
      @NonNull TextView appHeaderRightText, @NonNull TextView appHeaderRightText2,
      @NonNull TextView appHeaderTitle) {
    this.rootView = rootView;
    this.appHeaderLeft = appHeaderLeft;
    this.appHeaderRightText = appHeaderRightText;
    this.appHeaderRightText2 = appHeaderRightText2;
    this.appHeaderTitle = appHeaderTitle;
  }

  /**
   * Checks the children before the root. If all four children are found but rootView is not a
   * LinearLayout, the cast in the return throws ClassCastException instead of the missing-id
   * exception.
   */
  @NonNull
  public static AppHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // A break out of this block skips the return. The code after the block therefore runs only
    // when a lookup returned null, and id still holds that lookup's resource id.
    missingId: {
      id = R.id.app_header_left;
      ImageView appHeaderLeft = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderLeft == null) {
        break missingId;
      }

      id = R.id.app_header_right_text;
      TextView appHeaderRightText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderRightText == null) {
        break missingId;
      }

      id = R.id.app_header_right_text2;
      TextView appHeaderRightText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderRightText2 == null) {
        break missingId;
      }

      id = R.id.app_header_title;
      TextView appHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appHeaderTitle == null) {
        break missingId;
      }

      return new AppHeaderBinding((LinearLayout) rootView, appHeaderLeft, appHeaderRightText,
          appHeaderRightText2, appHeaderTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
