package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

public final class GuidelineSpecificBranchFragmentInjector implements MembersInjector<GuidelineSpecificBranchFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineSpecificBranchFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineSpecificBranchFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepository in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineSpecificBranchFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
