package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineSubscribeFragmentInjector implements MembersInjector<HomeGuidelineSubscribeFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuidelineRepository> cacheRepoProvider;
  private final Provider<GuideRepository> apiProvider;

  public HomeGuidelineSubscribeFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuidelineRepository> cacheRepoProvider, Provider<GuideRepository> apiProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.cacheRepoProvider = cacheRepoProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineSubscribeFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
    injectCache(instance, cacheRepoProvider.get());
    injectApiService(instance, apiProvider.get());
  }

  public static void injectRepository(HomeGuidelineSubscribeFragment instance, GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  /**
   * Stores the GuidelineRepository in cacheRepo, which is a different field from the guidelineRepo set
   * by injectRepository.
   */
  public static void injectCache(HomeGuidelineSubscribeFragment instance, GuidelineRepository guidelineRepo) {
    instance.cacheRepo = guidelineRepo;
  }

  public static void injectApiService(HomeGuidelineSubscribeFragment instance, GuideRepository api) {
    instance.api = api;
  }
}
