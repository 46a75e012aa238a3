package app.inject3;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.receive.ReceiveActivity;

import gi.a_2;

/**
 * Static setters that fill ReceiveActivity's repository fields.
 */
public final class ReceiveActivityInjector implements a_2<ReceiveActivity> {
  public static void injectTranslator(ReceiveActivity instance, UserRepo translator) {
    // Assigns the UserRepo; the parameter name does not match its type.
    instance.userRepo = translator;
  }

  public static void injectHandler(ReceiveActivity instance, GuidelineRepository handler) {
    instance.guidelineRepo = handler;
  }
}
