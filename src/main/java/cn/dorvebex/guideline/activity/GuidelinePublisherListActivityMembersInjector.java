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
    injectDependencyOne(instance, guidelineRepoProvider.get());
  }

  /**
   * Assigns the GuidelineRepository to guidelineRepo as passed, with no null check.
   */
  public static void injectDependencyOne(GuidelinePublisherListActivity activity, GuidelineRepository guidelineRepo) {
    activity.mGuidelineRepo = guidelineRepo;
  }
}
