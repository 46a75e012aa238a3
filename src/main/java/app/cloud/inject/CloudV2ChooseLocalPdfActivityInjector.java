package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CloudV2ChooseLocalPdfActivityInjector implements MembersInjector<CloudV2ChooseLocalPdfActivity> {
  private final Provider<UserRepo> dependencyProvider;

  public CloudV2ChooseLocalPdfActivityInjector(Provider<UserRepo> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public void injectMembers(CloudV2ChooseLocalPdfActivity instance) {
    injectDependency(instance, dependencyProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package, too.
   */
  public static void injectDependency(CloudV2ChooseLocalPdfActivity instance, UserRepo dependency) {
    instance.mUserRepo = dependency;
  }
}
