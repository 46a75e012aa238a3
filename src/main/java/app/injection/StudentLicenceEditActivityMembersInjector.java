package app.injection;

import collect.UserRepo;

import cn.dorvebex.android.account.certify.StudentLicenceEditActivity;

import gi.a_2;

/**
 * Plain field setter for the activity's user repository.
 */
public final class StudentLicenceEditActivityMembersInjector implements a_2<StudentLicenceEditActivity> {
  /**
   * Overwrites any repository already set; a null argument is stored as given.
   */
  public static void injectDependency(StudentLicenceEditActivity instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
