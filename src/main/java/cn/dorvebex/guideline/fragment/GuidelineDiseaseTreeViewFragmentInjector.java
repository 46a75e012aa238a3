package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

public final class GuidelineDiseaseTreeViewFragmentInjector implements MembersInjector<GuidelineDiseaseTreeViewFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineDiseaseTreeViewFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineDiseaseTreeViewFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepo in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineDiseaseTreeViewFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
