package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Plain field setter for the activity's user repository.
 */
public final class DoctorCertifyUserInfoEditActivityMembersInjector implements MembersInjector<DoctorCertifyUserInfoEditActivity> {
  private final Provider<UserRepo> provider;

  public DoctorCertifyUserInfoEditActivityMembersInjector(Provider<UserRepo> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(DoctorCertifyUserInfoEditActivity instance) {
    injectDependency(instance, provider.get());
  }

  /**
   * Overwrites any repository already set; a null argument is stored unchanged.
   */
  public static void injectDependency(DoctorCertifyUserInfoEditActivity instance,
      UserRepo presenter) {
    instance.presenter = presenter;
  }
}
