package cn.dorvebex.android.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PolicyDialogActivity_MembersInjector
  implements MembersInjector<PolicyDialogActivity>
{
  private final Provider<GuidelineRepository> provider;

  public PolicyDialogActivity_MembersInjector(Provider<GuidelineRepository> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(PolicyDialogActivity instance) {
    injectDialogHelper(instance, provider.get());
  }

  /**
   * Assigns the repository to the activity's guidelineRepo field, which must not be private.
   */
  public static void injectDialogHelper(PolicyDialogActivity activity, GuidelineRepository dialogHelper)
  {
    activity.guidelineRepo = dialogHelper;
  }
}
