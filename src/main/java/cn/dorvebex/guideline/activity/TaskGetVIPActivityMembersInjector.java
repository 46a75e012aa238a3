/*
 * Sets TaskGetVIPActivity.mGuidelineRepo to a GuidelineRepository taken from guidelineRepoProvider
 * on every injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TaskGetVIPActivityMembersInjector implements MembersInjector<TaskGetVIPActivity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public TaskGetVIPActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(TaskGetVIPActivity instance) {
    injectDependencyOne(instance, guidelineRepoProvider.get());
  }

  /**
   * This setter writes mGuidelineRepo; call it to set that field by hand without an injector.
   */
  public static void injectDependencyOne(TaskGetVIPActivity activity, GuidelineRepository guidelineRepo) {
    activity.mGuidelineRepo = guidelineRepo;
  }
}
