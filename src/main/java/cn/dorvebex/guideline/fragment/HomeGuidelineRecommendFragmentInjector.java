/*
 * Dagger MembersInjector for HomeGuidelineRecommendFragment that fills three fields. injectMembers
 * calls each Provider once and passes the results to the matching static setters in the order
 * guideRepo, guidelineRepo, mrRepo. Two of the providers yield a GuidelineRepository and one
 * yields a GuideRepository.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineRecommendFragmentInjector implements MembersInjector<HomeGuidelineRecommendFragment> {
  private final Provider<GuidelineRepository> guideRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;

  /**
   * guideRepoProvider and guidelineRepoProvider have the same type, so swapping the first two
   * arguments still compiles but puts each repository into the other field.
   */
  public HomeGuidelineRecommendFragmentInjector(Provider<GuidelineRepository> guideRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuideRepository> mrRepoProvider) {
    this.guideRepoProvider = guideRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.mrRepoProvider = mrRepoProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineRecommendFragment instance) {
    injectGuideRepo(instance, guideRepoProvider.get());
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
    injectMrRepo(instance, mrRepoProvider.get());
  }

  public static void injectGuideRepo(HomeGuidelineRecommendFragment instance,
      GuidelineRepository guideRepo) {
    instance.guideRepo = guideRepo;
  }

  /**
   * injectGuidelineRepo writes guidelineRepo, while injectGuideRepo above writes guideRepo. Both take a
   * GuidelineRepository.
   */
  public static void injectGuidelineRepo(HomeGuidelineRecommendFragment instance, GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  public static void injectMrRepo(HomeGuidelineRecommendFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }
}
