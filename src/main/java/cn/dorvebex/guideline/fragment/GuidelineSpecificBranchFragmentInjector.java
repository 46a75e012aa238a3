package cn.dorvebex.guideline.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;

public final class GuidelineSpecificBranchFragmentInjector implements MembersInjector<GuidelineSpecificBranchFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public GuidelineSpecificBranchFragmentInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineSpecificBranchFragment instance) {
    injectRepository(instance, guidelineRepoProvider.get());
  }

  /**
   * Stores the GuidelineRepo in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineSpecificBranchFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
