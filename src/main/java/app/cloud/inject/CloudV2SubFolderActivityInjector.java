/*
 * Dagger members injector that sets CloudV2SubFolderActivity's mUserRepo. Each injectMembers call
 * takes a UserRepo from the provider and passes it to the static injectUserRepo. Callers can also
 * call injectUserRepo directly with an instance they choose.
 */
package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CloudV2SubFolderActivityInjector implements MembersInjector<CloudV2SubFolderActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public CloudV2SubFolderActivityInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(CloudV2SubFolderActivity instance) {
    injectUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package.
   */
  public static void injectUserRepo(CloudV2SubFolderActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
