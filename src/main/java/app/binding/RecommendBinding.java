/*
 * Binds the recommend fragment layout, whose LinearLayout root holds a branch title layout, a
 * department selection TextView, a ProgressBar, an AppRecyclerView and a branch name TextView. The
 * single inflate overload creates the view tree and hands it to bind. bind looks up each child in
 * a fixed order and throws with the resource name of the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;

import androidx.viewbinding.ViewBindings;

public final class RecommendBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout branchTitleLayout;

  @NonNull
  public final TextView branchNameText;

  @NonNull
  public final TextView selectDepartmentButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppRecyclerView recyclerView;

  /**
   * branchNameText is the last parameter although its field is declared second; the call in bind
   * follows this order, and because both TextViews share a type, swapping them would compile but
   * bind the wrong view.
   */
  private RecommendBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout branchTitleLayout, @NonNull TextView selectDepartmentButton,
      @NonNull ProgressBar progressBar, @NonNull AppRecyclerView recyclerView,
      @NonNull TextView branchNameText) {
    this.rootView = rootView;
    this.branchTitleLayout = branchTitleLayout;
    this.branchNameText = branchNameText;
    this.selectDepartmentButton = selectDepartmentButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so bind receives the layout's own root; when
    // attachToParent is true it is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendBinding bind(@NonNull View rootView) {
    // Any missing view leaves this block and is reported below.
    int id;
    missingId: {
      // Lookup order branch_title, btn_select_department, progress, recyclerView, tv_branch_name
      // decides which id a failure reports.
      id = R.id.branch_title;
      LinearLayout branchTitleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (branchTitleLayout == null) {
        break missingId;
      }

      id = R.id.btn_select_department;
      // The field is named as a button, but the cast assumes the layout declares a TextView or a
      // subclass of it at this id.
      TextView selectDepartmentButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectDepartmentButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      AppRecyclerView recyclerView = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Looked up last even though its field comes second, so it is reported only when every other
      // view is present.
      id = R.id.tv_branch_name;
      TextView branchNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (branchNameText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new RecommendBinding((LinearLayout) rootView, branchTitleLayout,
          selectDepartmentButton, progressBar, recyclerView, branchNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
