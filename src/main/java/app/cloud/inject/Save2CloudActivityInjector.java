package app.cloud.inject;

import app.collect.UserRepo;

import cn.dorvebex.guideline.cloud.v2.activity.Save2CloudActivity;

import gi.a_2;

public final class Save2CloudActivityInjector implements a_2<Save2CloudActivity> {
  /**
   * Writes the field directly, so userRepo must stay accessible from this package.
   */
  public static void injectDependency(Save2CloudActivity instance, UserRepo dependency) {
    instance.userRepo = dependency;
  }
}
