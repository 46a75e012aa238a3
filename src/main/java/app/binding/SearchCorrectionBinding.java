/*
 * Binds a RelativeLayout whose root also serves as the layout field and which contains three
 * required TextViews. Only bind is offered, so the view must already be inflated and passed in.
 * bind casts the root, looks the three text views up in order and throws, naming the first absent
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;

import androidx.viewbinding.ViewBindings;

public final class SearchCorrectionBinding {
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

  private SearchCorrectionBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull TextView tvSearchResultCorrection, @NonNull TextView tvSearchResultError,
      @NonNull TextView tvSearchResultErrorText) {
    this.rootView = rootView;
    this.layout = layout;
    this.tvSearchResultCorrection = tvSearchResultCorrection;
    this.tvSearchResultError = tvSearchResultError;
    this.tvSearchResultErrorText = tvSearchResultErrorText;
  }

  @NonNull
  public static SearchCorrectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // rather than the missing-view message; layout and rootView end up as the same object.
      RelativeLayout layout = (RelativeLayout) rootView;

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

      // If the first two text views exist but this one is missing, the exception reads Missing
      // required view with ID: followed by the resource name of tvSearchResultErrorText.
      id = R.id.tvSearchResultErrorText;
      TextView tvSearchResultErrorText = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchResultErrorText == null) {
        break missingId;
      }

      // rootView is cast again here; both casts yield the same reference already held in layout,
      // so the two fields are interchangeable.
      return new SearchCorrectionBinding((RelativeLayout) rootView, layout,
          tvSearchResultCorrection, tvSearchResultError, tvSearchResultErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
