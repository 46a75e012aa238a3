package cn.dorvebex.android.activity;

import app.find.model.GuidelineRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PolicyDialogActivity_MembersInjector
  implements MembersInjector<PolicyDialogActivity>
{
  private final Provider<GuidelineRepo> provider;

  public PolicyDialogActivity_MembersInjector(Provider<GuidelineRepo> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(PolicyDialogActivity instance) {
    injectDialogHelper(instance, provider.get());
  }

  /**
   * Assigns the repository to the activity's guidelineRepo field, which must not be private.
   */
  public static void injectDialogHelper(PolicyDialogActivity activity, GuidelineRepo dialogHelper)
  {
    activity.guidelineRepo = dialogHelper;
  }
}
