package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.CloudV2ChooseLocalPdfActivity;

import gi.a_2;

public final class CloudV2ChooseLocalPdfActivityInjector implements a_2<CloudV2ChooseLocalPdfActivity> {
  /**
   * Writes the field directly, so userRepo must stay accessible from this package, too.
   */
  public static void injectDependency(CloudV2ChooseLocalPdfActivity instance, UserRepo dependency) {
    instance.userRepo = dependency;
  }
}
