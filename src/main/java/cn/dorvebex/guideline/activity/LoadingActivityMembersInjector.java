package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.AdLoader;

import dagger.MembersInjector;

/**
 * wikiApi takes an AdLoader and apiService a GuidelineRepository. Both are stored unchecked.
 */
public final class LoadingActivityMembersInjector implements MembersInjector<LoadingActivity> {
  public static void injectDependencyOne(LoadingActivity activity, AdLoader wikiApi) {
    activity.wikiApi = wikiApi;
  }

  public static void injectDependencyTwo(LoadingActivity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }
}
