/*
 * Wraps a LinearLayout root that has no children to resolve; bind rejects null and casts, failing
 * with a ClassCastException on any other view type.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class SimpleRootBinding {
  @NonNull
  private final LinearLayout rootView;

  private SimpleRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static SimpleRootBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SimpleRootBinding((LinearLayout) rootView);
  }
}
