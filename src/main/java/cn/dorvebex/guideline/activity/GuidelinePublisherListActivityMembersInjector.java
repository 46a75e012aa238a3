package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class GuidelinePublisherListActivityMembersInjector implements MembersInjector<GuidelinePublisherListActivity> {
  /**
   * Assigns the GuidelineRepository to guidelineRepo as passed, with no null check.
   */
  public static void injectDependencyOne(GuidelinePublisherListActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }
}
