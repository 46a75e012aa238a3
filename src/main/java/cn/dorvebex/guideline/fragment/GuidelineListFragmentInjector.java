package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineListFragmentInjector implements MembersInjector<GuidelineListFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineListFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineListFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named guideApi.
   */
  public static void injectRepository(GuidelineListFragment instance, GuidelineRepository guidelineRepo) {
    instance.guideApi = guidelineRepo;
  }
}
