/*
 * Dagger members injector that sets Save2CloudActivity's mUserRepo. Each injectMembers call takes
 * a UserRepo from the provider and passes it to the static injectUserRepo. Callers can also call
 * injectUserRepo directly with an instance they choose.
 */
package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.Save2CloudActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class Save2CloudActivityInjector implements MembersInjector<Save2CloudActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public Save2CloudActivityInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(Save2CloudActivity instance) {
    injectUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package.
   */
  public static void injectUserRepo(Save2CloudActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
