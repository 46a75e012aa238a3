/*
 * Assigns a UserRepo and a GuidelineRepository into a ReceiveActivity's fields, pulling a new
 * value from each Provider on every injectMembers call; the static setters let either field be set
 * directly without a Provider.
 */
package app.inject3;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.receive.ReceiveActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReceiveActivityInjector implements MembersInjector<ReceiveActivity> {
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<GuidelineRepository> repoProvider;

  public ReceiveActivityInjector(Provider<UserRepo> userRepoProvider, Provider<GuidelineRepository> repoProvider) {
    this.userRepoProvider = userRepoProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public void injectMembers(ReceiveActivity instance) {
    injectMUserRepo(instance, userRepoProvider.get());
    injectMRepo(instance, repoProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible to this package rather than private.
   */
  public static void injectMUserRepo(ReceiveActivity instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }

  public static void injectMRepo(ReceiveActivity instance, GuidelineRepository repo) {
    instance.mRepo = repo;
  }
}
