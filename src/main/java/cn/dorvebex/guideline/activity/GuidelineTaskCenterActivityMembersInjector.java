package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserGoldRepository;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import cn.dorvebex.android.api.SwitchRepository;

import dagger.MembersInjector;

/**
 * Five static setters; go by the parameter type when wiring.
 */
public final class GuidelineTaskCenterActivityMembersInjector implements MembersInjector<GuidelineTaskCenterActivity> {
  public static void injectDependencyOne(GuidelineTaskCenterActivity activity, UserGoldRepository analytics) {
    activity.mGiftRepo = analytics;
  }

  public static void injectDependencyTwo(GuidelineTaskCenterActivity activity, GuidelineRepository collectApi) {
    activity.guidelineRepo = collectApi;
  }

  public static void injectDependencyThree(GuidelineTaskCenterActivity activity, GuideRepository apiClient) {
    activity.guideRepository = apiClient;
  }

  public static void injectDependencyFour(GuidelineTaskCenterActivity activity, SwitchRepository apiService) {
    activity.switchRepository = apiService;
  }

  public static void injectDependencyFive(GuidelineTaskCenterActivity activity, UserManager appHelper) {
    activity.userManager = appHelper;
  }
}
