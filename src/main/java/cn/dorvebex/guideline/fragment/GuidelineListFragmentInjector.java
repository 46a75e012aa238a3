/*
 * Dagger MembersInjector for GuidelineListFragment. injectMembers fetches a GuidelineRepository
 * from guideApiProvider on each call and passes it to injectGuideApi. That static setter can also
 * be called on its own to fill guideApi with any repository.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineListFragmentInjector implements MembersInjector<GuidelineListFragment> {
  private final Provider<GuidelineRepository> guideApiProvider;

  public GuidelineListFragmentInjector(Provider<GuidelineRepository> guideApiProvider) {
    this.guideApiProvider = guideApiProvider;
  }

  @Override
  public void injectMembers(GuidelineListFragment instance) {
    injectGuideApi(instance, guideApiProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named guideApi.
   */
  public static void injectGuideApi(GuidelineListFragment instance, GuidelineRepository guideApi) {
    instance.guideApi = guideApi;
  }
}
