package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class FeedbackV2ActivityMembersInjector implements MembersInjector<FeedbackV2Activity> {
  /**
   * apiService holds a GuidelineRepository and is assigned as passed.
   */
  public static void injectDependencyOne(FeedbackV2Activity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }
}
