package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineRecommendFragmentInjector implements MembersInjector<HomeGuidelineRecommendFragment> {
  private final Provider<GuidelineRepository> guideRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;

  public HomeGuidelineRecommendFragmentInjector(Provider<GuidelineRepository> guideRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuideRepository> mrRepoProvider) {
    this.guideRepoProvider = guideRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
    this.mrRepoProvider = mrRepoProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineRecommendFragment instance) {
    injectRepository(instance, guideRepoProvider.get());
    injectCache(instance, guidelineRepoProvider.get());
    injectApiService(instance, mrRepoProvider.get());
  }

  public static void injectRepository(HomeGuidelineRecommendFragment instance,
      GuidelineRepository guideRepo) {
    instance.guideRepo = guideRepo;
  }

  /**
   * injectCache writes guidelineRepo, while injectRepository above writes guideRepo. Both take a
   * GuidelineRepository.
   */
  public static void injectCache(HomeGuidelineRecommendFragment instance, GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }

  public static void injectApiService(HomeGuidelineRecommendFragment instance, GuideRepository mrRepo) {
    instance.mrRepo = mrRepo;
  }
}
