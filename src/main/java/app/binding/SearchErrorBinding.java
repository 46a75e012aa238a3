/*
 * Wraps a RelativeLayout root holding three required TextViews, with the root also exposed as
 * layout. A caller supplies an already inflated view to bind. bind checks the three ids in a fixed
 * order and returns the binding, or throws with the resource name of the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class SearchErrorBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView tvSearchResultCorrection;

  @NonNull
  public final TextView tvSearchResultError;

  @NonNull
  public final TextView tvSearchResultErrorText;

  private SearchErrorBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull TextView tvSearchResultCorrection, @NonNull TextView tvSearchResultError,
      @NonNull TextView tvSearchResultErrorText) {
    this.rootView = rootView;
    this.layout = layout;
    this.tvSearchResultCorrection = tvSearchResultCorrection;
    this.tvSearchResultError = tvSearchResultError;
    this.tvSearchResultErrorText = tvSearchResultErrorText;
  }

  @NonNull
  public static SearchErrorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
      // Casting up front means a non-RelativeLayout root throws ClassCastException before the
      // missing-view path can run; layout ends up referring to the root itself.
      RelativeLayout layout = (RelativeLayout) rootView;

      // Lookups run in field order; if tvSearchResultCorrection is absent, the other two are never
      // searched and the message names only this first id.
      id = R.id.tvSearchResultCorrection;
      TextView tvSearchResultCorrection = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResultCorrection == null) {
        break missingId;
      }

      id = R.id.tvSearchResultError;
      TextView tvSearchResultError = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResultError == null) {
        break missingId;
      }

      id = R.id.tvSearchResultErrorText;
      TextView tvSearchResultErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResultErrorText == null) {
        break missingId;
      }

      return new SearchErrorBinding((RelativeLayout) rootView, layout, tvSearchResultCorrection,
          tvSearchResultError, tvSearchResultErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
