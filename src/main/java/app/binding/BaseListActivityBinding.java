/*
 * Wraps a list screen whose LinearLayout root holds one AppRecyclerView. The binding is created
 * either by inflating layout_base_list_activity or by binding an existing view, and both paths end
 * in bind, which throws when the list view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class BaseListActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView recyclerView;

  private BaseListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that root is always the layout's own top view; it is
    // added afterwards when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_base_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseListActivityBinding bind(@NonNull View rootView) {
    int id = R.id.recyclerView;
    AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      // The message carries the resource name of R.id.recyclerView, and the root cast on the next
      // line requires a LinearLayout.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new BaseListActivityBinding((LinearLayout) rootView, recyclerView);
  }
}
