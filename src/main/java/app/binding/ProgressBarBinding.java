/*
 * Wraps a view that is itself a ProgressBar; bind does no child lookups and getRoot returns the
 * view it was given.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class ProgressBarBinding {
  @NonNull
  private final ProgressBar rootView;

  private ProgressBarBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view class throws ClassCastException here.
    return new ProgressBarBinding((ProgressBar) rootView);
  }
}
