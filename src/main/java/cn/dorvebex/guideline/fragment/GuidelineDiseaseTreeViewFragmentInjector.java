/*
 * Dagger MembersInjector for GuidelineDiseaseTreeViewFragment. Each injectMembers call obtains a
 * GuidelineRepository from apiServiceProvider and routes it through the static injectApiService.
 * Calling injectMembers again replaces apiService with whatever the Provider returns next.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineDiseaseTreeViewFragmentInjector implements MembersInjector<GuidelineDiseaseTreeViewFragment> {
  private final Provider<GuidelineRepository> apiServiceProvider;

  public GuidelineDiseaseTreeViewFragmentInjector(Provider<GuidelineRepository> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(GuidelineDiseaseTreeViewFragment instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named apiService.
   */
  public static void injectApiService(GuidelineDiseaseTreeViewFragment instance,
      GuidelineRepository apiService) {
    instance.apiService = apiService;
  }
}
