/*
 * Dagger MembersInjector for NewsFragment. Each injectMembers call asks guidelineRepoProvider for
 * a GuidelineRepository and passes it to the static injectMGuidelineRepo. That method assigns it
 * directly, so the fragment's mGuidelineRepo field cannot be private.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class NewsFragmentInjector implements MembersInjector<NewsFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public NewsFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(NewsFragment instance) {
        injectMGuidelineRepo(instance, guidelineRepoProvider.get());
    }

  /**
   * Sets the news fragment's mGuidelineRepo field to the given repository.
   */
  public static void injectMGuidelineRepo(NewsFragment instance, GuidelineRepository mGuidelineRepo) {
    instance.mGuidelineRepo = mGuidelineRepo;
  }
}
