package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import app.util4.UserManager;

import dagger.MembersInjector;

/**
 * Three static setters, each assigning its argument to the field of the same name without checks.
 */
public final class GuidelineDirectoryActivityMembersInjector implements MembersInjector<GuidelineDirectoryActivity> {
  public static void injectDependencyOne(GuidelineDirectoryActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }

  public static void injectDependencyTwo(GuidelineDirectoryActivity activity, UserRepo userRepo) {
    activity.userRepo = userRepo;
  }

  public static void injectDependencyThree(GuidelineDirectoryActivity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
