/*
 * Dagger members injector for DoctorOccupationLicenceEditActivity. injectMembers gets a UserRepo
 * from the provider and hands it to the static injectMUserRepo, which writes the activity's
 * mUserRepo field. Any code holding a repository can call that static method directly.
 */
package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorOccupationLicenceEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoctorOccupationLicenceEditActivityMembersInjector implements MembersInjector<DoctorOccupationLicenceEditActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public DoctorOccupationLicenceEditActivityMembersInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(DoctorOccupationLicenceEditActivity instance) {
    // The provider is asked once per injection call.
    injectMUserRepo(instance, userRepoProvider.get());
  }

  public static void injectMUserRepo(DoctorOccupationLicenceEditActivity instance,
      UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
