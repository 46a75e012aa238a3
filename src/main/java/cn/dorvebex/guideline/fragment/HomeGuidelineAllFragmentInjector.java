package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

public final class HomeGuidelineAllFragmentInjector implements MembersInjector<HomeGuidelineAllFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public HomeGuidelineAllFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineAllFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Sets the fragment's guidelineRepo field to the given repository.
   */
  public static void injectRepository(HomeGuidelineAllFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
