/*
 * Injects four dependencies into GuidelineTaskActivity: a GuidelineRepository into mGuidelineRepo,
 * a UserRepo into mUserRepo, a GuideRepository into mrRepo and a UserManager into userUtil.
 * injectMembers reads the providers in that order, and each value goes through a static setter
 * that only assigns the field.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineTaskActivityMembersInjector implements MembersInjector<GuidelineTaskActivity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;
  private final Provider<UserManager> userUtilProvider;

  /**
   * Each provider is kept for the life of the injector and read only inside injectMembers. The
   * GuideRepository provider is the third argument.
   */
  public GuidelineTaskActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider, Provider<GuideRepository> mrRepoProvider, Provider<UserManager> userUtilProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.userRepoProvider = userRepoProvider;
    this.mrRepoProvider = mrRepoProvider;
    this.userUtilProvider = userUtilProvider;
  }

  @Override
  public void injectMembers(GuidelineTaskActivity instance) {
    // If one get() throws, injection stops there: fields written earlier stay set and later ones
    // are left untouched.
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
    injectMUserRepo(instance, userRepoProvider.get());
    injectMrRepo(instance, mrRepoProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectMGuidelineRepo(GuidelineTaskActivity activity, GuidelineRepository mGuidelineRepo) {
    activity.mGuidelineRepo = mGuidelineRepo;
  }

  public static void injectMUserRepo(GuidelineTaskActivity activity, UserRepo mUserRepo) {
    activity.mUserRepo = mUserRepo;
  }

  /**
   * mrRepo takes a GuideRepository, a different type from the GuidelineRepository given to
   * mGuidelineRepo.
   */
  public static void injectMrRepo(GuidelineTaskActivity activity, GuideRepository mrRepo) {
    activity.mrRepo = mrRepo;
  }

  public static void injectUserUtil(GuidelineTaskActivity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
