package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineRecommendFragmentInjector implements gi.a_2<HomeGuidelineRecommendFragment> {
  public static void injectRepository(HomeGuidelineRecommendFragment instance,
      GuidelineRepo guideRepo) {
    instance.guideRepo = guideRepo;
  }

  /**
   * injectCache writes guidelineRepo, while injectRepository above writes guideRepo. Both take a
   * GuidelineRepo.
   */
  public static void injectCache(HomeGuidelineRecommendFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  public static void injectApiService(HomeGuidelineRecommendFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }
}
