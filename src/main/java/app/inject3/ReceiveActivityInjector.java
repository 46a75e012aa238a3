package app.inject3;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.receive.ReceiveActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Static setters that fill ReceiveActivity's repository fields.
 */
public final class ReceiveActivityInjector implements MembersInjector<ReceiveActivity> {
  private final Provider<UserRepo> translatorProvider;
  private final Provider<GuidelineRepository> handlerProvider;

  public ReceiveActivityInjector(Provider<UserRepo> translatorProvider, Provider<GuidelineRepository> handlerProvider) {
    this.translatorProvider = translatorProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public void injectMembers(ReceiveActivity instance) {
    injectTranslator(instance, translatorProvider.get());
    injectHandler(instance, handlerProvider.get());
  }

  public static void injectTranslator(ReceiveActivity instance, UserRepo translator) {
    // Assigns the UserRepo; the parameter name does not match its type.
    instance.mUserRepo = translator;
  }

  public static void injectHandler(ReceiveActivity instance, GuidelineRepository handler) {
    instance.mRepo = handler;
  }
}
