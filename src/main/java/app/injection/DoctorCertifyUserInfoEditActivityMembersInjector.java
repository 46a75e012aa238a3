/*
 * Dagger members injector for DoctorCertifyUserInfoEditActivity. On each injectMembers call it
 * asks the provider for a UserRepo and stores it in the activity's userRepo field through the
 * static injectUserRepo, which can also be called directly with a ready instance.
 */
package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.DoctorCertifyUserInfoEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DoctorCertifyUserInfoEditActivityMembersInjector implements MembersInjector<DoctorCertifyUserInfoEditActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public DoctorCertifyUserInfoEditActivityMembersInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(DoctorCertifyUserInfoEditActivity instance) {
    // Whether injected activities share a repository depends on the provider's binding scope.
    injectUserRepo(instance, userRepoProvider.get());
  }

  public static void injectUserRepo(DoctorCertifyUserInfoEditActivity instance,
      UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
