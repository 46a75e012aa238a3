package app.injection;

import collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorOccupationLicenceEditActivity;

import gi.a_2;

/**
 * Plain field setter for the activity's user repository.
 */
public final class DoctorOccupationLicenceEditActivityMembersInjector implements a_2<DoctorOccupationLicenceEditActivity> {
  /**
   * Overwrites any repository already set; a null argument is stored unchanged.
   */
  public static void injectDependency(DoctorOccupationLicenceEditActivity instance,
      UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
