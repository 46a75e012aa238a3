package cn.dorvebex.guideline.fragment;

import app.ad.AdRepository;
import app.find.model.GuidelineRepo;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeHotRankFragmentInjector implements gi.a_2<HomeHotRankFragment> {
  public static void injectRepository(HomeHotRankFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  /**
   * Stores the GuideRepository in mrRepo. injectStatsService below stores an AdRepository in
   * promotionRepo.
   */
  public static void injectApiService(HomeHotRankFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }

  public static void injectStatsService(HomeHotRankFragment instance, AdRepository promotionRepo) {
    instance.promotionRepo = promotionRepo;
  }
}
