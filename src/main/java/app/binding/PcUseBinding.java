/*
 * Binds the activity_pc_use layout, whose LinearLayout root holds four RelativeLayout children:
 * rlCloud, rlGuide, rlNote and rlTitle. The inflate overloads build the hierarchy and delegate to
 * bind. bind checks the four IDs in that order and only then constructs the binding, while getRoot
 * hands back the root for display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class PcUseBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlCloud;

  @NonNull
  public final RelativeLayout rlGuide;

  @NonNull
  public final RelativeLayout rlNote;

  @NonNull
  public final RelativeLayout rlTitle;

  private PcUseBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlCloud,
      @NonNull RelativeLayout rlGuide, @NonNull RelativeLayout rlNote,
      @NonNull RelativeLayout rlTitle) {
    this.rootView = rootView;
    this.rlCloud = rlCloud;
    this.rlGuide = rlGuide;
    this.rlNote = rlNote;
    this.rlTitle = rlTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PcUseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller adds the returned root wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PcUseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, supplies layout parameters for the root. Attaching is always left to
    // addView below, which needs a non-null parent whenever the flag is true.
    View root = inflater.inflate(R.layout.activity_pc_use, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PcUseBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    // An absent view exits the block at once, so later IDs go unchecked and the error names only
    // the first gap.
    missingId: {
      id = R.id.rlCloud;
      RelativeLayout rlCloud = ViewBindings.findChildViewById(rootView, id);
      if (rlCloud == null) {
        break missingId;
      }

      id = R.id.rlGuide;
      RelativeLayout rlGuide = ViewBindings.findChildViewById(rootView, id);
      if (rlGuide == null) {
        break missingId;
      }

      id = R.id.rlNote;
      RelativeLayout rlNote = ViewBindings.findChildViewById(rootView, id);
      if (rlNote == null) {
        break missingId;
      }

      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      return new PcUseBinding((LinearLayout) rootView, rlCloud, rlGuide, rlNote, rlTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
