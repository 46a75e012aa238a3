package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CloudV2SubFolderActivityInjector implements MembersInjector<CloudV2SubFolderActivity> {
  private final Provider<UserRepo> dependencyProvider;

  public CloudV2SubFolderActivityInjector(Provider<UserRepo> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public void injectMembers(CloudV2SubFolderActivity instance) {
    injectDependency(instance, dependencyProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package.
   */
  public static void injectDependency(CloudV2SubFolderActivity instance, UserRepo dependency) {
    instance.mUserRepo = dependency;
  }
}
