/*
 * Dagger MembersInjector for HomeGuidelineSubscribeFragment. injectMembers draws one value from
 * each of three Providers and stores them through static setters in guidelineRepo, cacheRepo and
 * api, in that order. The first two values are GuidelineRepository instances and the third is a
 * GuideRepository.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineSubscribeFragmentInjector implements MembersInjector<HomeGuidelineSubscribeFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuidelineRepository> cacheRepoProvider;
  private final Provider<GuideRepository> apiProvider;

  /**
   * The first two parameters share the GuidelineRepository type, so the compiler cannot catch them
   * being passed in the wrong order; guidelineRepoProvider must come before cacheRepoProvider.
   */
  public HomeGuidelineSubscribeFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuidelineRepository> cacheRepoProvider, Provider<GuideRepository> apiProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.cacheRepoProvider = cacheRepoProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineSubscribeFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
    injectCacheRepo(instance, cacheRepoProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectGuidelineRepo(HomeGuidelineSubscribeFragment instance, GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  /**
   * Stores the GuidelineRepository in cacheRepo, which is a different field from the guidelineRepo set
   * by injectGuidelineRepo.
   */
  public static void injectCacheRepo(HomeGuidelineSubscribeFragment instance, GuidelineRepository cacheRepo) {
    instance.cacheRepo = cacheRepo;
  }

  /**
   * Unlike the other two fields, api takes a GuideRepository.
   */
  public static void injectApi(HomeGuidelineSubscribeFragment instance, GuideRepository api) {
    instance.api = api;
  }
}
