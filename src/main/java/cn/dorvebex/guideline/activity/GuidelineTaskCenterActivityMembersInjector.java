/*
 * Fills GuidelineTaskCenterActivity with five values: a UserGoldRepository in mGiftRepo, a
 * GuidelineRepository in guidelineRepo, a GuideRepository in guideRepository, a SwitchRepository
 * in switchRepository and a UserManager in userManager. The five providers are stored at
 * construction. Each injectMembers call reads every provider once and passes each value to its
 * setter in declaration order.
 */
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
  /**
   * Supplies mGiftRepo with a UserGoldRepository, not the UserRepo that other injectors in this
   * package use.
   */
  private final Provider<UserGoldRepository> mGiftRepoProvider;
  /**
   * GuidelineRepository and GuideRepository are distinct types from different packages, so this
   * provider and the next cannot be swapped.
   */
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuideRepository> guideRepositoryProvider;
  private final Provider<SwitchRepository> switchRepositoryProvider;
  private final Provider<UserManager> userManagerProvider;

  public GuidelineTaskCenterActivityMembersInjector(Provider<UserGoldRepository> mGiftRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuideRepository> guideRepositoryProvider, Provider<SwitchRepository> switchRepositoryProvider, Provider<UserManager> userManagerProvider) {
    this.mGiftRepoProvider = mGiftRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.guideRepositoryProvider = guideRepositoryProvider;
    this.switchRepositoryProvider = switchRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * An exception from any get() propagates, so the fields after the failing provider remain unset.
   */
  @Override
  public void injectMembers(GuidelineTaskCenterActivity instance) {
    injectMGiftRepo(instance, mGiftRepoProvider.get());
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
    injectGuideRepository(instance, guideRepositoryProvider.get());
    injectSwitchRepository(instance, switchRepositoryProvider.get());
    injectUserManager(instance, userManagerProvider.get());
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

  /**
   * switchRepository takes the SwitchRepository from cn.dorvebex.android.api.
   */
  public static void injectSwitchRepository(GuidelineTaskCenterActivity activity, SwitchRepository switchRepository) {
    activity.switchRepository = switchRepository;
  }

  public static void injectUserManager(GuidelineTaskCenterActivity activity, UserManager userManager) {
    activity.userManager = userManager;
  }
}
