/*
 * Dagger MembersInjector for HomeHotRankFragment. injectMembers takes one value from each Provider
 * and stores them via static setters into mGuidelineRepo, mrRepo and promotionRepository, in that
 * order. Each Provider has a distinct type (GuidelineRepository, GuideRepository, AdRepository),
 * so a misordered constructor call fails to compile.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.ad.AdRepository;
import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeHotRankFragmentInjector implements MembersInjector<HomeHotRankFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;
  private final Provider<AdRepository> promotionRepositoryProvider;

  public HomeHotRankFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuideRepository> mrRepoProvider, Provider<AdRepository> promotionRepositoryProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.mrRepoProvider = mrRepoProvider;
    this.promotionRepositoryProvider = promotionRepositoryProvider;
  }

  @Override
  public void injectMembers(HomeHotRankFragment instance) {
    // Each get() runs once per injectMembers call, so repeated injection asks every Provider
    // again.
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
    injectMrRepo(instance, mrRepoProvider.get());
    injectPromotionRepository(instance, promotionRepositoryProvider.get());
  }

  public static void injectMGuidelineRepo(HomeHotRankFragment instance, GuidelineRepository mGuidelineRepo) {
    instance.mGuidelineRepo = mGuidelineRepo;
  }

  /**
   * Stores the GuideRepository in mrRepo. injectPromotionRepository below stores an AdRepository in
   * promotionRepo.
   */
  public static void injectMrRepo(HomeHotRankFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }

  /**
   * Writes the fragment's promotionRepository field; like the other setters, it can be called
   * without a Provider to supply a repository directly.
   */
  public static void injectPromotionRepository(HomeHotRankFragment instance, AdRepository promotionRepository) {
    instance.promotionRepository = promotionRepository;
  }
}
