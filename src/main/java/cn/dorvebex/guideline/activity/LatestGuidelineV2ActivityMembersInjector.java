/*
 * Puts a GuidelineRepository into LatestGuidelineV2Activity.mGuidelineRepo, taken from the
 * provider on every injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LatestGuidelineV2ActivityMembersInjector implements MembersInjector<LatestGuidelineV2Activity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public LatestGuidelineV2ActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(LatestGuidelineV2Activity instance) {
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * Only assigns, so a provider that returns null leaves mGuidelineRepo null and nothing here
   * reports it.
   */
  public static void injectMGuidelineRepo(LatestGuidelineV2Activity activity, GuidelineRepository mGuidelineRepo) {
    activity.mGuidelineRepo = mGuidelineRepo;
  }
}
