/*
 * Puts a UserRepo into PushBridgeActivity.taskRepository, reading taskRepositoryProvider once on
 * each injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import app.collect.UserRepo;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PushBridgeActivityMembersInjector implements MembersInjector<PushBridgeActivity> {
  private final Provider<UserRepo> taskRepositoryProvider;

  public PushBridgeActivityMembersInjector(Provider<UserRepo> taskRepositoryProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
  }

  @Override
  public void injectMembers(PushBridgeActivity instance) {
    injectTaskRepository(instance, taskRepositoryProvider.get());
  }

  /**
   * taskRepository is typed as UserRepo, and this setter can be called directly without an
   * injector.
   */
  public static void injectTaskRepository(PushBridgeActivity activity, UserRepo taskRepository) {
    activity.taskRepository = taskRepository;
  }
}
