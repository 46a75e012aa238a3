package cn.dorvebex.guideline.my.activity.checkin;

import app.util4.UserManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the injected field of the check-in screen.
 */
public final class CheckInActivityMembersInjector implements MembersInjector<CheckInActivity> {
  private final Provider<UserManager> userManagerProvider;

  public CheckInActivityMembersInjector(Provider<UserManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public void injectMembers(CheckInActivity instance) {
    injectDependencyOne(instance, userManagerProvider.get());
  }

  public static void injectDependencyOne(CheckInActivity activity, UserManager userManager) {
    activity.userUtil = userManager;
  }
}
