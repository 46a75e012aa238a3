package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserGoldRepository;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import cn.dorvebex.android.api.SwitchRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Five static setters; go by the parameter type when wiring.
 */
public final class GuidelineTaskCenterActivityMembersInjector implements MembersInjector<GuidelineTaskCenterActivity> {
  private final Provider<UserGoldRepository> analyticsProvider;
  private final Provider<GuidelineRepository> collectApiProvider;
  private final Provider<GuideRepository> apiClientProvider;
  private final Provider<SwitchRepository> apiServiceProvider;
  private final Provider<UserManager> appHelperProvider;

  public GuidelineTaskCenterActivityMembersInjector(Provider<UserGoldRepository> analyticsProvider, Provider<GuidelineRepository> collectApiProvider, Provider<GuideRepository> apiClientProvider, Provider<SwitchRepository> apiServiceProvider, Provider<UserManager> appHelperProvider) {
    this.analyticsProvider = analyticsProvider;
    this.collectApiProvider = collectApiProvider;
    this.apiClientProvider = apiClientProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.appHelperProvider = appHelperProvider;
  }

  @Override
  public void injectMembers(GuidelineTaskCenterActivity instance) {
    injectDependencyOne(instance, analyticsProvider.get());
    injectDependencyTwo(instance, collectApiProvider.get());
    injectDependencyThree(instance, apiClientProvider.get());
    injectDependencyFour(instance, apiServiceProvider.get());
    injectDependencyFive(instance, appHelperProvider.get());
  }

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
