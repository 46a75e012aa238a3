package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.UserCertifyActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Plain field setter for the activity's user repository.
 */
public final class UserCertifyActivityMembersInjector implements MembersInjector<UserCertifyActivity> {
  private final Provider<UserRepo> provider;

  public UserCertifyActivityMembersInjector(Provider<UserRepo> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(UserCertifyActivity instance) {
    injectDependency(instance, provider.get());
  }

  /**
   * Overwrites any repository already set; a null argument is stored as given.
   */
  public static void injectDependency(UserCertifyActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
