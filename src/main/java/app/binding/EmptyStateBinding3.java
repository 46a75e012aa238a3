/*
 * Binds an already inflated empty-state layout, a LinearLayout root holding an icon and a text,
 * into one object with typed references. It offers bind only, so the caller must inflate the tree
 * itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class EmptyStateBinding3 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icEmpty;

  @NonNull
  public final TextView textEmpty;

  private EmptyStateBinding3(@NonNull LinearLayout rootView, @NonNull ImageView icEmpty,
      @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.icEmpty = icEmpty;
    this.textEmpty = textEmpty;
  }

  @NonNull
  public static EmptyStateBinding3 bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.icEmpty;
      ImageView icEmpty = ViewBindings.findChildViewById(rootView, id);
      if (icEmpty == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      return new EmptyStateBinding3((LinearLayout) rootView, icEmpty, textEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
