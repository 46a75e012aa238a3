/*
 * Fills GuidelineDirectoryActivity with a GuidelineRepository in guidelineRepo, a UserRepo in
 * userRepo and a UserManager in userUtil. Each injectMembers call reads every provider once and
 * hands the values to the static setters in that order. The setters only assign, so they add no
 * null checks.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelineDirectoryActivityMembersInjector implements MembersInjector<GuidelineDirectoryActivity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<UserManager> userUtilProvider;

  /**
   * The three providers are kept as given and are read only when injectMembers runs.
   */
  public GuidelineDirectoryActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider, Provider<UserManager> userUtilProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.userUtilProvider = userUtilProvider;
  }

  @Override
  public void injectMembers(GuidelineDirectoryActivity instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
    injectUserRepo(instance, userRepoProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectGuidelineRepo(GuidelineDirectoryActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }

  public static void injectUserRepo(GuidelineDirectoryActivity activity, UserRepo userRepo) {
    activity.userRepo = userRepo;
  }

  /**
   * userUtil takes a UserManager, and the parameter type, not the field name, decides what is
   * wired here.
   */
  public static void injectUserUtil(GuidelineDirectoryActivity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
