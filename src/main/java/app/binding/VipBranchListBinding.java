/*
 * Wraps the VIP branch list screen, a LinearLayout root holding one AppRecyclerView. The binding
 * is built either by inflating activity_vip_branch_list or by binding an existing view, and both
 * paths end in bind, which throws if the list view is absent.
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

public final class VipBranchListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppRecyclerView recyclerView;

  private VipBranchListBinding(@NonNull LinearLayout rootView,
      @NonNull AppRecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipBranchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipBranchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so root is the layout's own top view, then added when requested; attaching
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_vip_branch_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipBranchListBinding bind(@NonNull View rootView) {
    // The layout id is recycler while the field is named recyclerView; a rename on either side has
    // to keep this lookup in step.
    int id = R.id.recycler;
    AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return new VipBranchListBinding((LinearLayout) rootView, recyclerView);
  }
}
