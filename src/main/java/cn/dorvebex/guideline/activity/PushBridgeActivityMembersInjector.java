package cn.dorvebex.guideline.activity;

import user.UserRepo;

import dagger.MembersInjector;

public final class PushBridgeActivityMembersInjector implements MembersInjector<PushBridgeActivity> {
  /**
   * taskRepository holds a UserRepo. The argument is stored as passed, even if null.
   */
  public static void injectDependencyOne(PushBridgeActivity activity, UserRepo taskRepository) {
    activity.taskRepository = taskRepository;
  }
}
