package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserGoldRepository;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import cn.dorvebex.android.api.SwitchRepository;

import dagger.MembersInjector;

/**
 * Five static setters whose field names do not match their types, so go by the parameter type when
 * wiring.
 */
public final class GuidelineTaskCenterActivityMembersInjector implements MembersInjector<GuidelineTaskCenterActivity> {
  /**
   * analytics receives a UserGoldRepository, not an analytics object.
   */
  public static void injectDependencyOne(GuidelineTaskCenterActivity activity, UserGoldRepository analytics) {
    activity.analytics = analytics;
  }

  /**
   * collectApi receives a GuidelineRepository.
   */
  public static void injectDependencyTwo(GuidelineTaskCenterActivity activity, GuidelineRepository collectApi) {
    activity.collectApi = collectApi;
  }

  public static void injectDependencyThree(GuidelineTaskCenterActivity activity, GuideRepository apiClient) {
    activity.apiClient = apiClient;
  }

  public static void injectDependencyFour(GuidelineTaskCenterActivity activity, SwitchRepository apiService) {
    activity.apiService = apiService;
  }

  public static void injectDependencyFive(GuidelineTaskCenterActivity activity, UserManager appHelper) {
    activity.appHelper = appHelper;
  }
}
