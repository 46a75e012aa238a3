/*
 * Wraps a LinearLayout root and its single required TextView, tvFeedback, into a typed object
 * through bind, which throws a NullPointerException naming the id when that child is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;

public final class FeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFeedback;

  private FeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFeedback) {
    this.rootView = rootView;
    this.tvFeedback = tvFeedback;
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, its id goes into the exception.
    int id;
    missingId: {
      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other view type fails this cast with
      // ClassCastException.
      return new FeedbackBinding((LinearLayout) rootView, tvFeedback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
