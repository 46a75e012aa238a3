/*
 * Injects a UserRepo into VipManager's mUserRepo field. injectMembers asks the provider anew on
 * each call, and injectMUserRepo sets the field directly.
 */
package vipstatus;

import app.collect.UserRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VipManagerInjector implements MembersInjector<VipManager> {
  private final Provider<UserRepo> userRepoProvider;

  public VipManagerInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(VipManager instance) {
    injectMUserRepo(instance, userRepoProvider.get());
  }

  public static void injectMUserRepo(VipManager instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
