/*
 * Dagger members injector for StudentLicenceEditActivity. Each injectMembers call takes a UserRepo
 * from the provider and assigns it to the activity's userRepo field through the static
 * injectUserRepo, which is also usable on its own.
 */
package app.injection;

import app.collect.UserRepo;

import cn.dorvebex.android.account.certify.StudentLicenceEditActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StudentLicenceEditActivityMembersInjector implements MembersInjector<StudentLicenceEditActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public StudentLicenceEditActivityMembersInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(StudentLicenceEditActivity instance) {
    // Whether each call gets a new repository depends on how the provider is scoped.
    injectUserRepo(instance, userRepoProvider.get());
  }

  public static void injectUserRepo(StudentLicenceEditActivity instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
