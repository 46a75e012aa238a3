package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class TaskGetVIPActivityMembersInjector implements MembersInjector<TaskGetVIPActivity> {
  /**
   * Stores the given GuidelineRepository directly. A null argument stays null in the field.
   */
  public static void injectDependencyOne(TaskGetVIPActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }
}
