package app.injection;

import collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;

import gi.a_2;

/**
 * Plain field setter for the activity's user repository.
 */
public final class DoctorCertifyUserInfoEditActivityMembersInjector implements a_2<DoctorCertifyUserInfoEditActivity> {
  /**
   * Overwrites any repository already set; a null argument is stored unchanged.
   */
  public static void injectDependency(DoctorCertifyUserInfoEditActivity instance,
      UserRepo presenter) {
    instance.userRepo = presenter;
  }
}
