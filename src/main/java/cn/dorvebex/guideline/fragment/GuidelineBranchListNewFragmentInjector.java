/*
 * Dagger MembersInjector for GuidelineBranchListNewFragment. injectMembers pulls one
 * GuidelineRepository from apiProvider per call and passes it to the static injectApi. That method
 * assigns the fragment's api field directly, so the field must not be private.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineBranchListNewFragmentInjector implements MembersInjector<GuidelineBranchListNewFragment> {
  private final Provider<GuidelineRepository> apiProvider;

  public GuidelineBranchListNewFragmentInjector(Provider<GuidelineRepository> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(GuidelineBranchListNewFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named api.
   */
  public static void injectApi(GuidelineBranchListNewFragment instance,
      GuidelineRepository api) {
    instance.api = api;
  }
}
