/*
 * Dagger members injector: each injectMembers call takes one UserManager from the provider and
 * writes it to CheckInActivity.userUtil through the static injectUserUtil, which can also be
 * called on its own.
 */
package cn.dorvebex.guideline.my.activity.checkin;

import app.util4.UserManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the injected field of the check-in screen.
 */
public final class CheckInActivityMembersInjector implements MembersInjector<CheckInActivity> {
  private final Provider<UserManager> userUtilProvider;

  public CheckInActivityMembersInjector(Provider<UserManager> userUtilProvider) {
    this.userUtilProvider = userUtilProvider;
  }

  @Override
  public void injectMembers(CheckInActivity instance) {
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectUserUtil(CheckInActivity activity, UserManager userUtil) {
    activity.userUtil = userUtil;
  }
}
