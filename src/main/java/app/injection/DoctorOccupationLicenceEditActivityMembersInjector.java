package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorOccupationLicenceEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Plain field setter for the activity's user repository.
 */
public final class DoctorOccupationLicenceEditActivityMembersInjector implements MembersInjector<DoctorOccupationLicenceEditActivity> {
  private final Provider<UserRepo> provider;

  public DoctorOccupationLicenceEditActivityMembersInjector(Provider<UserRepo> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(DoctorOccupationLicenceEditActivity instance) {
    injectDependency(instance, provider.get());
  }

  /**
   * Overwrites any repository already set; a null argument is stored unchanged.
   */
  public static void injectDependency(DoctorOccupationLicenceEditActivity instance,
      UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
