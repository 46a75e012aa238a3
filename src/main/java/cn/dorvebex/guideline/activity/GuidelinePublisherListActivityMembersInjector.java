/*
 * Supplies GuidelinePublisherListActivity.mGuidelineRepo with a GuidelineRepository from the
 * provider each time injectMembers is called.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelinePublisherListActivityMembersInjector implements MembersInjector<GuidelinePublisherListActivity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelinePublisherListActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelinePublisherListActivity instance) {
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * Static, so callers can set the field without building an injector. The method is named after
   * the field mGuidelineRepo, while the provider field is guidelineRepoProvider.
   */
  public static void injectMGuidelineRepo(GuidelinePublisherListActivity activity, GuidelineRepository mGuidelineRepo) {
    activity.mGuidelineRepo = mGuidelineRepo;
  }
}
