package app.injection;

import collect.UserRepo;

import cn.dorvebex.android.account.certify.UserCertifyActivity;

import gi.a_2;

/**
 * Plain field setter for the activity's user repository.
 */
public final class UserCertifyActivityMembersInjector implements a_2<UserCertifyActivity> {
  /**
   * Overwrites any repository already set; a null argument is stored as given.
   */
  public static void injectDependency(UserCertifyActivity instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
