/*
 * Fills GuidelineWebActivity.mGuideRepo with a GuidelineRepository from guideRepoProvider each
 * time injectMembers runs.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineWebActivityMembersInjector implements MembersInjector<GuidelineWebActivity> {
  private final Provider<GuidelineRepository> guideRepoProvider;

  public GuidelineWebActivityMembersInjector(Provider<GuidelineRepository> guideRepoProvider) {
    this.guideRepoProvider = guideRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineWebActivity instance) {
    injectMGuideRepo(instance, guideRepoProvider.get());
  }

  /**
   * Direct field assignment that works without an injector instance, so mGuideRepo on the activity
   * must not be private.
   */
  public static void injectMGuideRepo(GuidelineWebActivity activity, GuidelineRepository mGuideRepo) {
    activity.mGuideRepo = mGuideRepo;
  }
}
