/*
 * Binds a daily-task panel: a LinearLayout root containing a nested LinearLayout, a SeekBar and
 * seven text views, all exposed as final public fields. bind performs nine lookups in a fixed
 * order and assigns each resource id to the shared id variable before its lookup. When a lookup
 * returns null, the break leaves id pointing at that view, and the message names it. The root is
 * cast and the constructor called only when all nine lookups succeed. Callers pass a view that was
 * inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.dorvebex.guideline.android.R;
import androidx.viewbinding.ViewBindings;

public final class DailyTaskBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerDailyTask;

  @NonNull
  public final SeekBar dailyTaskSeekBar;

  @NonNull
  public final TextView tvDailyTaskRules;

  @NonNull
  public final TextView tvGetReward;

  @NonNull
  public final TextView tvGoalAchievement;

  @NonNull
  public final TextView tvProgressAwardTip;

  @NonNull
  public final TextView tvProgressAwardTip2;

  @NonNull
  public final TextView tvProgressPercent;

  @NonNull
  public final TextView tvProgressTip;

  /**
   * Stores references only. It can treat every argument as non-null because bind checks each
   * lookup result before calling it.
   */
  private DailyTaskBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerDailyTask, @NonNull SeekBar dailyTaskSeekBar,
      @NonNull TextView tvDailyTaskRules, @NonNull TextView tvGetReward,
      @NonNull TextView tvGoalAchievement, @NonNull TextView tvProgressAwardTip,
      @NonNull TextView tvProgressAwardTip2, @NonNull TextView tvProgressPercent,
      @NonNull TextView tvProgressTip) {
    this.rootView = rootView;
    this.containerDailyTask = containerDailyTask;
    this.dailyTaskSeekBar = dailyTaskSeekBar;
    this.tvDailyTaskRules = tvDailyTaskRules;
    this.tvGetReward = tvGetReward;
    this.tvGoalAchievement = tvGoalAchievement;
    this.tvProgressAwardTip = tvProgressAwardTip;
    this.tvProgressAwardTip2 = tvProgressAwardTip2;
    this.tvProgressPercent = tvProgressPercent;
    this.tvProgressTip = tvProgressTip;
  }

  @NonNull
  public static DailyTaskBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // The lookup order decides which id is reported when several are absent. For example, if both
    // tvGetReward and tvProgressTip are missing, the break happens at tvGetReward, and only that
    // name appears in the message.
    missingId: {
      id = R.id.containerDailyTask;
      LinearLayout containerDailyTask = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerDailyTask == null) {
        break missingId;
      }

      id = R.id.daily_task_seek_bar;
      // Declared as SeekBar, so an element with this id of any other view class throws
      // ClassCastException instead of producing the missing-id exception.
      SeekBar dailyTaskSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (dailyTaskSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_daily_task_rules;
      TextView tvDailyTaskRules = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDailyTaskRules == null) {
        break missingId;
      }

      id = R.id.tvGetReward;
      TextView tvGetReward = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGetReward == null) {
        break missingId;
      }

      id = R.id.tvGoalAchievement;
      TextView tvGoalAchievement = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoalAchievement == null) {
        break missingId;
      }

      id = R.id.tvProgressAwardTip;
      TextView tvProgressAwardTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgressAwardTip == null) {
        break missingId;
      }

      id = R.id.tvProgressAwardTip2;
      TextView tvProgressAwardTip2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgressAwardTip2 == null) {
        break missingId;
      }

      id = R.id.tvProgressPercent;
      TextView tvProgressPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgressPercent == null) {
        break missingId;
      }

      id = R.id.tvProgressTip;
      TextView tvProgressTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTip == null) {
        break missingId;
      }

      // rootView itself is never looked up by id. It must be a LinearLayout, or this cast throws
      // ClassCastException after all nine children were found.
      return new DailyTaskBinding((LinearLayout) rootView, containerDailyTask, dailyTaskSeekBar,
          tvDailyTaskRules, tvGetReward, tvGoalAchievement, tvProgressAwardTip, tvProgressAwardTip2,
          tvProgressPercent, tvProgressTip);
    }
    // id holds the resource id of the lookup that returned null; no lookups after it were
    // attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
