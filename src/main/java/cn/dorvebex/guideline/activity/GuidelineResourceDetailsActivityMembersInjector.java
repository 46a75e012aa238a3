package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class GuidelineResourceDetailsActivityMembersInjector implements MembersInjector<GuidelineResourceDetailsActivity> {
  /**
   * Assigns the GuidelineRepository to guidelineRepo directly. A null argument is kept as null.
   */
  public static void injectDependencyOne(GuidelineResourceDetailsActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }
}
