/*
 * Dagger MembersInjector for GuidelineSpecificBranchFragment. One GuidelineRepository is taken
 * from apiServiceProvider per injectMembers call and stored by the static injectApiService. The
 * field is assigned directly, so apiService in the fragment must not be private for this class to
 * compile.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineSpecificBranchFragmentInjector implements MembersInjector<GuidelineSpecificBranchFragment> {
  private final Provider<GuidelineRepository> apiServiceProvider;

  public GuidelineSpecificBranchFragmentInjector(Provider<GuidelineRepository> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(GuidelineSpecificBranchFragment instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named apiService.
   */
  public static void injectApiService(GuidelineSpecificBranchFragment instance,
      GuidelineRepository apiService) {
    instance.apiService = apiService;
  }
}
