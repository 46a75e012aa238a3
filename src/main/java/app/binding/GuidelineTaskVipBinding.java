/*
 * Gives typed access to the views of the VIP guideline task screen, including a nested binding for
 * an included daily-task layout. inflate builds the tree and passes its root to bind. bind
 * resolves three children, hands the included layout to DailyTaskBinding.bind and constructs the
 * instance. The root is stored twice, as rootView and as containerView.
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

public final class GuidelineTaskVipBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerView;

  @NonNull
  public final LinearLayout containerWelfareTask;

  @NonNull
  public final DailyTaskBinding includedDailyTasks;

  @NonNull
  public final LinearLayout llWelfareTaskLayout;

  private GuidelineTaskVipBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerView, @NonNull LinearLayout containerWelfareTask,
      @NonNull DailyTaskBinding includedDailyTasks, @NonNull LinearLayout llWelfareTaskLayout) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.containerWelfareTask = containerWelfareTask;
    this.includedDailyTasks = includedDailyTasks;
    this.llWelfareTaskLayout = llWelfareTaskLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineTaskVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuidelineTaskVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself for bind; the parent only
    // supplies layout params, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_guideline_task_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidelineTaskVipBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.containerWelfareTask;
      LinearLayout containerWelfareTask = ViewBindings.findChildViewById(rootView, id);
      if (containerWelfareTask == null) {
        break missingId;
      }

      id = R.id.included_layout_daily_tasks;
      View includedDailyTasks = ViewBindings.findChildViewById(rootView, id);
      if (includedDailyTasks == null) {
        break missingId;
      }
      // Any exception from DailyTaskBinding.bind propagates from here, before llWelfareTaskLayout
      // is looked up.
      DailyTaskBinding binding_includedDailyTasks = DailyTaskBinding.bind(includedDailyTasks);

      id = R.id.llWelfareTaskLayout;
      LinearLayout llWelfareTaskLayout = ViewBindings.findChildViewById(rootView, id);
      if (llWelfareTaskLayout == null) {
        break missingId;
      }

      LinearLayout containerView = (LinearLayout) rootView;

      return new GuidelineTaskVipBinding((LinearLayout) rootView, containerView,
          containerWelfareTask, binding_includedDailyTasks, llWelfareTaskLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
