package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class LatestGuidelineV2ActivityMembersInjector implements MembersInjector<LatestGuidelineV2Activity> {
  /**
   * Assigns the GuidelineRepository to guidelineRepo directly. A null argument is kept as null.
   */
  public static void injectDependencyOne(LatestGuidelineV2Activity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }
}
