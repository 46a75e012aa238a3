package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.Save2CloudActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class Save2CloudActivityInjector implements MembersInjector<Save2CloudActivity> {
  private final Provider<UserRepo> dependencyProvider;

  public Save2CloudActivityInjector(Provider<UserRepo> dependencyProvider) {
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public void injectMembers(Save2CloudActivity instance) {
    injectDependency(instance, dependencyProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must stay accessible from this package.
   */
  public static void injectDependency(Save2CloudActivity instance, UserRepo dependency) {
    instance.mUserRepo = dependency;
  }
}
