package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2SubFolderActivity;

import gi.a_2;

public final class CloudV2SubFolderActivityInjector implements a_2<CloudV2SubFolderActivity> {
  /**
   * Writes the field directly, so userRepo must stay accessible from this package.
   */
  public static void injectDependency(CloudV2SubFolderActivity instance, UserRepo dependency) {
    instance.userRepo = dependency;
  }
}
