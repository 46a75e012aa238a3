package cn.dorvebex.android.activity;

import app.find.model.GuidelineRepo;

import gi.a_2;

public final class PolicyDialogActivity_MembersInjector
  implements a_2<PolicyDialogActivity>
{
  /**
   * Assigns the repository to the activity's dialogHelper field, which must not be private.
   */
  public static void injectDialogHelper(PolicyDialogActivity activity, GuidelineRepo dialogHelper)
  {
    activity.dialogHelper = dialogHelper;
  }
}
