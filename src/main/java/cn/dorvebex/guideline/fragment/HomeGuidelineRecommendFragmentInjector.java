package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

import cn.dorvebex.android.api.GuideRepository;

public final class HomeGuidelineRecommendFragmentInjector implements MembersInjector<HomeGuidelineRecommendFragment> {
  private final Provider<GuidelineRepo> guideRepoProvider;
  private final Provider<GuidelineRepo> guidelineRepoProvider;
  private final Provider<GuideRepository> mrRepoProvider;

  public HomeGuidelineRecommendFragmentInjector(Provider<GuidelineRepo> guideRepoProvider, Provider<GuidelineRepo> guidelineRepoProvider, Provider<GuideRepository> mrRepoProvider) {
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
