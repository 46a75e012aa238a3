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
    injectDependencyOne(instance, guideRepoProvider.get());
  }

  /**
   * guideRepo holds a GuidelineRepository and is assigned as passed.
   */
  public static void injectDependencyOne(GuidelineWebActivity activity, GuidelineRepository guideRepo) {
    activity.mGuideRepo = guideRepo;
  }
}
