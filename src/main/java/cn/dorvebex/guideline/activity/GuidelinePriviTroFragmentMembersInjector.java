package cn.dorvebex.guideline.activity;

import app.find.model.GuidelineRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Targets a fragment, not an activity. The repository field is assigned directly without checks.
 */
public final class GuidelinePriviTroFragmentMembersInjector implements MembersInjector<GuidelinePriviTroFragment> {
  private final Provider<GuidelineRepo> repositoryProvider;

  public GuidelinePriviTroFragmentMembersInjector(Provider<GuidelineRepo> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(GuidelinePriviTroFragment instance) {
    injectDependencyOne(instance, repositoryProvider.get());
  }

  public static void injectDependencyOne(GuidelinePriviTroFragment fragment, GuidelineRepo repository) {
    fragment.mGuidelineRepo = repository;
  }
}
