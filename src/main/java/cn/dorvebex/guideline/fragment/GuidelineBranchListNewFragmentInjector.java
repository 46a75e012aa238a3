package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

public final class GuidelineBranchListNewFragmentInjector implements MembersInjector<GuidelineBranchListNewFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineBranchListNewFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineBranchListNewFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepo in the fragment's field named api.
   */
  public static void injectRepository(GuidelineBranchListNewFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.api = guidelineRepo;
  }
}
