package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

/**
 * Each static setter stores its argument straight into one field of the activity, with no null
 * check.
 */
public final class GuidelineTaskActivityMembersInjector implements MembersInjector<GuidelineTaskActivity> {
  public static void injectDependencyOne(GuidelineTaskActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }

  public static void injectDependencyTwo(GuidelineTaskActivity activity, UserRepo userRepo) {
    activity.userRepo = userRepo;
  }

  /**
   * mrRepo takes a GuideRepository, a different type from the GuidelineRepository given to
   * guidelineRepo.
   */
  public static void injectDependencyThree(GuidelineTaskActivity activity, GuideRepository mrRepo) {
    activity.mrRepo = mrRepo;
  }

  public static void injectDependencyFour(GuidelineTaskActivity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
