package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserGoldRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import cn.dorvebex.android.api.SwitchRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the injected fields of the older task centre, in the form of GuidelineTaskCenterActivityMembersInjector.
 */
public final class GuidelineTaskCenterV1ActivityMembersInjector implements MembersInjector<GuidelineTaskCenterV1Activity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<UserGoldRepository> goldRepoProvider;
  private final Provider<SwitchRepository> switchRepoProvider;
  private final Provider<GuideRepository> guideRepoProvider;
  private final Provider<UserManager> userManagerProvider;

  public GuidelineTaskCenterV1ActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider, Provider<UserGoldRepository> goldRepoProvider, Provider<SwitchRepository> switchRepoProvider, Provider<GuideRepository> guideRepoProvider, Provider<UserManager> userManagerProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.goldRepoProvider = goldRepoProvider;
    this.switchRepoProvider = switchRepoProvider;
    this.guideRepoProvider = guideRepoProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public void injectMembers(GuidelineTaskCenterV1Activity instance) {
    injectDependencyOne(instance, guidelineRepoProvider.get());
    injectDependencyTwo(instance, userRepoProvider.get());
    injectDependencyThree(instance, goldRepoProvider.get());
    injectDependencyFour(instance, switchRepoProvider.get());
    injectDependencyFive(instance, guideRepoProvider.get());
    injectDependencySix(instance, userManagerProvider.get());
  }

  public static void injectDependencyOne(GuidelineTaskCenterV1Activity activity, GuidelineRepository guidelineRepo) {
    activity.mGuidelineRepo = guidelineRepo;
  }

  public static void injectDependencyTwo(GuidelineTaskCenterV1Activity activity, UserRepo userRepo) {
    activity.mUserRepo = userRepo;
  }

  public static void injectDependencyThree(GuidelineTaskCenterV1Activity activity, UserGoldRepository goldRepo) {
    activity.mGiftRepo = goldRepo;
  }

  public static void injectDependencyFour(GuidelineTaskCenterV1Activity activity, SwitchRepository switchRepo) {
    activity.pushRepo = switchRepo;
  }

  public static void injectDependencyFive(GuidelineTaskCenterV1Activity activity, GuideRepository guideRepo) {
    activity.mrRepo = guideRepo;
  }

  public static void injectDependencySix(GuidelineTaskCenterV1Activity activity, UserManager userManager) {
    activity.userUtil = userManager;
  }
}
