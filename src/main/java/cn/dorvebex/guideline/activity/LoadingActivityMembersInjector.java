/*
 * Gives LoadingActivity an AdLoader in wikiApi and a GuidelineRepository in apiService.
 * injectMembers reads the AdLoader provider first, then the repository provider, and writes each
 * value through its static setter.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.AdLoader;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadingActivityMembersInjector implements MembersInjector<LoadingActivity> {
  private final Provider<AdLoader> wikiApiProvider;
  private final Provider<GuidelineRepository> apiServiceProvider;

  public LoadingActivityMembersInjector(Provider<AdLoader> wikiApiProvider, Provider<GuidelineRepository> apiServiceProvider) {
    this.wikiApiProvider = wikiApiProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(LoadingActivity instance) {
    injectWikiApi(instance, wikiApiProvider.get());
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * wikiApi is typed as the AdLoader from cn.dorvebex.android.api, so wire it by that type.
   */
  public static void injectWikiApi(LoadingActivity activity, AdLoader wikiApi) {
    activity.wikiApi = wikiApi;
  }

  public static void injectApiService(LoadingActivity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }
}
