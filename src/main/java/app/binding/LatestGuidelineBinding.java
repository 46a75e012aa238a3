/*
 * Wraps activity_latest_guideline_v2 in a single typed reference to its recycler list on a
 * LinearLayout root. inflate builds the tree and bind finds the list or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

public final class LatestGuidelineBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView recyclerView;

  private LatestGuidelineBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LatestGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; addView attaches afterwards when attachToParent is
    // true, and a null parent then fails.
    View root = inflater.inflate(R.layout.activity_latest_guideline_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LatestGuidelineBinding bind(@NonNull View rootView) {
    // With only one required child, a plain if takes the place of the labelled block the other
    // bindings use. The id is still kept in a variable so the error can name it.
    int id = R.id.recyclerView;
    AppRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
    return new LatestGuidelineBinding((LinearLayout) rootView, recyclerView);
  }
}
