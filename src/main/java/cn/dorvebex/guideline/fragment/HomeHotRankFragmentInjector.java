package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.ad.AdRepository;
import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeHotRankFragmentInjector implements MembersInjector<HomeHotRankFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;
  private final Provider<AdRepository> promotionRepoProvider;

  public HomeHotRankFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuideRepository> mrRepoProvider, Provider<AdRepository> promotionRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.mrRepoProvider = mrRepoProvider;
    this.promotionRepoProvider = promotionRepoProvider;
  }

  @Override
  public void injectMembers(HomeHotRankFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
    injectApiService(instance, mrRepoProvider.get());
    injectStatsService(instance, promotionRepoProvider.get());
  }

  public static void injectRepository(HomeHotRankFragment instance, GuidelineRepository guidelineRepo) {
    instance.mGuidelineRepo = guidelineRepo;
  }

  /**
   * Stores the GuideRepository in mrRepo. injectStatsService below stores an AdRepository in
   * promotionRepo.
   */
  public static void injectApiService(HomeHotRankFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }

  public static void injectStatsService(HomeHotRankFragment instance, AdRepository promotionRepo) {
    instance.promotionRepository = promotionRepo;
  }
}
