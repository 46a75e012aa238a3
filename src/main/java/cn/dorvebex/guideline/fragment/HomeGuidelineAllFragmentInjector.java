/*
 * Dagger MembersInjector for HomeGuidelineAllFragment. Each injectMembers call fetches a
 * GuidelineRepository from guidelineRepoProvider and hands it to the static injectGuidelineRepo.
 * That method overwrites guidelineRepo, so a second call replaces the first value.
 */
package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class HomeGuidelineAllFragmentInjector implements MembersInjector<HomeGuidelineAllFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public HomeGuidelineAllFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(HomeGuidelineAllFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  public static void injectGuidelineRepo(HomeGuidelineAllFragment instance, GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
