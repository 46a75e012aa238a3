/*
 * Gives TaskGetCouponActivity.mUserRepo a UserRepo read from userRepoProvider on each
 * injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TaskGetCouponActivityMembersInjector implements MembersInjector<TaskGetCouponActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public TaskGetCouponActivityMembersInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(TaskGetCouponActivity instance) {
    // The provider is read at injection time, so a provider that supplies new instances gives each
    // activity its own repository.
    injectMUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Assigns the UserRepo to mUserRepo exactly as passed.
   */
  public static void injectMUserRepo(TaskGetCouponActivity activity, UserRepo mUserRepo) {
    activity.mUserRepo = mUserRepo;
  }
}
