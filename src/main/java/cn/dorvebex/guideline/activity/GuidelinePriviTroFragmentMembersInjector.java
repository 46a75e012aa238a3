package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets a fragment, not an activity. The repository field is assigned directly without checks.
 */
public final class GuidelinePriviTroFragmentMembersInjector implements MembersInjector<GuidelinePriviTroFragment> {
  private final Provider<GuidelineRepository> repositoryProvider;

  public GuidelinePriviTroFragmentMembersInjector(Provider<GuidelineRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(GuidelinePriviTroFragment instance) {
    injectMGuidelineRepo(instance, repositoryProvider.get());
  }

  public static void injectMGuidelineRepo(GuidelinePriviTroFragment fragment, GuidelineRepository mGuidelineRepo) {
    fragment.mGuidelineRepo = mGuidelineRepo;
  }
}
