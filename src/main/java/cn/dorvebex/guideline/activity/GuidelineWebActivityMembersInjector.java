package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class GuidelineWebActivityMembersInjector implements MembersInjector<GuidelineWebActivity> {
  /**
   * guideRepo holds a GuidelineRepository and is assigned as passed.
   */
  public static void injectDependencyOne(GuidelineWebActivity activity, GuidelineRepository guideRepo) {
    activity.guideRepo = guideRepo;
  }
}
