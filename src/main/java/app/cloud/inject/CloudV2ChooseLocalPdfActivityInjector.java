/*
 * Dagger members injector that sets CloudV2ChooseLocalPdfActivity's mUserRepo. Each injectMembers
 * call takes a UserRepo from the provider and passes it to the static injectUserRepo. Callers can
 * also call injectUserRepo directly with an instance they choose.
 */
package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CloudV2ChooseLocalPdfActivityInjector implements MembersInjector<CloudV2ChooseLocalPdfActivity> {
  private final Provider<UserRepo> userRepoProvider;

  public CloudV2ChooseLocalPdfActivityInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(CloudV2ChooseLocalPdfActivity instance) {
    injectUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package, too.
   */
  public static void injectUserRepo(CloudV2ChooseLocalPdfActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
