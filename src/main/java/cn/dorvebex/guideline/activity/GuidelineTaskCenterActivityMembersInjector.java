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
    injectMGiftRepo(instance, analyticsProvider.get());
    injectGuidelineRepo(instance, collectApiProvider.get());
    injectGuideRepository(instance, apiClientProvider.get());
    injectSwitchRepository(instance, apiServiceProvider.get());
    injectUserManager(instance, appHelperProvider.get());
  }

  public static void injectMGiftRepo(GuidelineTaskCenterActivity activity, UserGoldRepository mGiftRepo) {
    activity.mGiftRepo = mGiftRepo;
  }

  public static void injectGuidelineRepo(GuidelineTaskCenterActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }

  public static void injectGuideRepository(GuidelineTaskCenterActivity activity, GuideRepository guideRepository) {
    activity.guideRepository = guideRepository;
  }

  public static void injectSwitchRepository(GuidelineTaskCenterActivity activity, SwitchRepository switchRepository) {
    activity.switchRepository = switchRepository;
  }

  public static void injectUserManager(GuidelineTaskCenterActivity activity, UserManager userManager) {
    activity.userManager = userManager;
  }
}
