package cn.dorvebex.guideline.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.find.model.GuidelineRepo;


/**
 * Assigns the GuidelineRepo to the fragment's guidelineRepo field.
 */
public final class ClinicBranchFragmentMembersInjector implements MembersInjector<ClinicBranchFragment> {
  private final Provider<GuidelineRepo> guidelineRepoProvider;

  public ClinicBranchFragmentMembersInjector(Provider<GuidelineRepo> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(ClinicBranchFragment instance) {
    injectHelper(instance, guidelineRepoProvider.get());
  }

  public static void injectHelper(ClinicBranchFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
