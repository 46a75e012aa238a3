package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineSubscribeFragmentInjector implements gi.a_2<HomeGuidelineSubscribeFragment> {
  public static void injectRepository(HomeGuidelineSubscribeFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  /**
   * Stores the GuidelineRepo in cacheRepo, which is a different field from the guidelineRepo set
   * by injectRepository.
   */
  public static void injectCache(HomeGuidelineSubscribeFragment instance, GuidelineRepo guidelineRepo) {
    instance.cacheRepo = guidelineRepo;
  }

  public static void injectApiService(HomeGuidelineSubscribeFragment instance, GuideRepository api) {
    instance.api = api;
  }
}
