package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineBranchListNewFragmentInjector implements MembersInjector<GuidelineBranchListNewFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineBranchListNewFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineBranchListNewFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named api.
   */
  public static void injectRepository(GuidelineBranchListNewFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.api = guidelineRepo;
  }
}
