package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Plain field setter for the activity's user repository.
 */
public final class DoctorCertifyUserInfoEditActivityMembersInjector implements MembersInjector<DoctorCertifyUserInfoEditActivity> {
  private final Provider<UserRepo> presenterProvider;

  public DoctorCertifyUserInfoEditActivityMembersInjector(Provider<UserRepo> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(DoctorCertifyUserInfoEditActivity instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Overwrites any repository already set; a null argument is stored unchanged.
   */
  public static void injectPresenter(DoctorCertifyUserInfoEditActivity instance,
      UserRepo presenter) {
    instance.presenter = presenter;
  }
}
