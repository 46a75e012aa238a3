package cn.dorvebex.guideline.activity;

import user.UserRepo;

import dagger.MembersInjector;

public final class TaskGetCouponActivityMembersInjector implements MembersInjector<TaskGetCouponActivity> {
  /**
   * Assigns the UserRepo to userRepo exactly as passed.
   */
  public static void injectDependencyOne(TaskGetCouponActivity activity, UserRepo userRepo) {
    activity.userRepo = userRepo;
  }
}
