/*
 * Dagger members injector for ClinicBranchFragment: injectMembers takes one GuidelineRepository
 * from the provider and hands it to the static helper, which writes it straight into the
 * fragment's mGuidelineRepo field.
 */
package cn.dorvebex.guideline.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;


/**
 * Assigns the GuidelineRepository to the fragment's guidelineRepo field.
 */
public final class ClinicBranchFragmentMembersInjector implements MembersInjector<ClinicBranchFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public ClinicBranchFragmentMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(ClinicBranchFragment instance) {
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * Callable without an injector instance; it assigns the given repository as is, null included.
   */
  public static void injectMGuidelineRepo(ClinicBranchFragment instance, GuidelineRepository mGuidelineRepo) {
    instance.mGuidelineRepo = mGuidelineRepo;
  }
}
