package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineDiseaseTreeViewFragmentInjector implements MembersInjector<GuidelineDiseaseTreeViewFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineDiseaseTreeViewFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineDiseaseTreeViewFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineDiseaseTreeViewFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
