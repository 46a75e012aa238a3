/*
 * Fills the six injected fields of GuidelineTaskCenterV1Activity from Dagger providers.
 * injectMembers asks each provider for a value and hands it to a static helper that writes one
 * field directly. This means those fields cannot be private and must be reachable from this
 * package.
 */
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
  /**
   * One provider per injected field, fixed when the constructor runs.
   */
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

  /**
   * Each call asks every provider for a value at that moment, in the order shown; whether this is
   * a new or shared instance depends on how each binding is scoped.
   */
  @Override
  public void injectMembers(GuidelineTaskCenterV1Activity instance) {
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
    injectMUserRepo(instance, userRepoProvider.get());
    injectMGiftRepo(instance, goldRepoProvider.get());
    injectPushRepo(instance, switchRepoProvider.get());
    injectMrRepo(instance, guideRepoProvider.get());
    injectUserUtil(instance, userManagerProvider.get());
  }

  /**
   * The static helpers set one field each, so a single dependency can be assigned without the
   * others.
   */
  public static void injectMGuidelineRepo(GuidelineTaskCenterV1Activity activity, GuidelineRepository mGuidelineRepo) {
    activity.mGuidelineRepo = mGuidelineRepo;
  }

  public static void injectMUserRepo(GuidelineTaskCenterV1Activity activity, UserRepo mUserRepo) {
    activity.mUserRepo = mUserRepo;
  }

  public static void injectMGiftRepo(GuidelineTaskCenterV1Activity activity, UserGoldRepository mGiftRepo) {
    activity.mGiftRepo = mGiftRepo;
  }

  public static void injectPushRepo(GuidelineTaskCenterV1Activity activity, SwitchRepository pushRepo) {
    activity.pushRepo = pushRepo;
  }

  public static void injectMrRepo(GuidelineTaskCenterV1Activity activity, GuideRepository mrRepo) {
    activity.mrRepo = mrRepo;
  }

  public static void injectUserUtil(GuidelineTaskCenterV1Activity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
