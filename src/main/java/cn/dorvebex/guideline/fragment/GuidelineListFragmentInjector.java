package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

public final class GuidelineListFragmentInjector implements MembersInjector<GuidelineListFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineListFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineListFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepo in the fragment's field named guideApi.
   */
  public static void injectRepository(GuidelineListFragment instance, GuidelineRepo guidelineRepo) {
    instance.guideApi = guidelineRepo;
  }
}
