/*
 * Dagger member injector for PolicyDialogActivity: it keeps a provider for the guideline
 * repository, and on each injectMembers call it takes one instance from that provider and writes
 * it straight into the activity's field through the static helper.
 */
package cn.dorvebex.android.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PolicyDialogActivity_MembersInjector
  implements MembersInjector<PolicyDialogActivity>
{
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public PolicyDialogActivity_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(PolicyDialogActivity instance) {
    // The provider is asked for an instance once per injection.
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * Assigns the repository to the activity's guidelineRepo field, which must not be private.
   */
  public static void injectGuidelineRepo(PolicyDialogActivity activity, GuidelineRepository guidelineRepo)
  {
    activity.guidelineRepo = guidelineRepo;
  }
}
