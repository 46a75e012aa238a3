/*
 * Binds a list layout with a RelativeLayout root holding an AppRecyclerView, two LinearLayouts, a
 * ProgressBar and four text views. inflate expands guideline_case_list_fm, optionally attaches it
 * to the parent, and delegates to bind. bind resolves the eight children in a fixed order and
 * builds the binding only when every one is found. Otherwise it throws a NullPointerException
 * naming the first id that returned null. getRoot hands back the root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.AppRecyclerView;
import androidx.viewbinding.ViewBindings;

public final class GuidelineCaseListBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is filled from the id alv_data_list. The field name and the id are spelled
   * differently, so searching the layout for the field name will not find the element.
   */
  @NonNull
  public final AppRecyclerView algDataList;

  @NonNull
  public final LinearLayout branchTitle;

  @NonNull
  public final TextView btnSelectDepartment;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final ProgressBar progress;

  /**
   * Declared as TextView, so any TextView subclass at this id passes the cast in bind.
   */
  @NonNull
  public final TextView rbAllGuide;

  @NonNull
  public final TextView rbChineseGuide;

  @NonNull
  public final TextView tvBranchName;

  private GuidelineCaseListBinding(@NonNull RelativeLayout rootView,
      @NonNull AppRecyclerView algDataList, @NonNull LinearLayout branchTitle,
      @NonNull TextView btnSelectDepartment, @NonNull LinearLayout llEmpty,
      @NonNull ProgressBar progress, @NonNull TextView rbAllGuide, @NonNull TextView rbChineseGuide,
      @NonNull TextView tvBranchName) {
    this.rootView = rootView;
    this.algDataList = algDataList;
    this.branchTitle = branchTitle;
    this.btnSelectDepartment = btnSelectDepartment;
    this.llEmpty = llEmpty;
    this.progress = progress;
    this.rbAllGuide = rbAllGuide;
    this.rbChineseGuide = rbChineseGuide;
    this.tvBranchName = tvBranchName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates with attachToParent set to false and then calls addView itself when asked.
   * parent must be non-null in that case, or addView throws NullPointerException.
   */
  @NonNull
  public static GuidelineCaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.guideline_case_list_fm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineCaseListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // Lookups run in the order alv_data_list, branch_title, btn_select_department, ll_empty,
    // progress, rb_all_guide, rb_chinese_guide, tv_branch_name. The first null result stops the
    // sequence, so later ids go unchecked.
    missingId: {
      id = R.id.alv_data_list;
      AppRecyclerView algDataList = (AppRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (algDataList == null) {
        break missingId;
      }

      id = R.id.branch_title;
      LinearLayout branchTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (branchTitle == null) {
        break missingId;
      }

      id = R.id.btn_select_department;
      TextView btnSelectDepartment = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDepartment == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.progress;
      // Cast to ProgressBar; an element with this id of another class throws ClassCastException
      // instead of the missing-id exception.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rb_all_guide;
      TextView rbAllGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rbAllGuide == null) {
        break missingId;
      }

      id = R.id.rb_chinese_guide;
      TextView rbChineseGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rbChineseGuide == null) {
        break missingId;
      }

      id = R.id.tv_branch_name;
      TextView tvBranchName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBranchName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all eight children resolve; a different root
      // type throws ClassCastException here.
      return new GuidelineCaseListBinding((RelativeLayout) rootView, algDataList, branchTitle,
          btnSelectDepartment, llEmpty, progress, rbAllGuide, rbChineseGuide, tvBranchName);
    }
    // id still holds the failed lookup's resource id. For example, a missing ll_empty yields that
    // name in the message, while progress and the later ids were never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
