package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.UserCertifyActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for UserCertifyActivity. injectMembers pulls one UserRepo from the
 * provider per call and stores it in the activity's mUserRepo field through the static
 * injectMUserRepo, which can also be called directly.
 */
public final class UserCertifyActivityMembersInjector implements MembersInjector<UserCertifyActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public UserCertifyActivityMembersInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(UserCertifyActivity instance) {
    injectMUserRepo(instance, userRepoProvider.get());
  }

  public static void injectMUserRepo(UserCertifyActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
