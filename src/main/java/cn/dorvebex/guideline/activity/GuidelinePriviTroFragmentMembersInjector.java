/*
 * Sets GuidelinePriviTroFragment.mGuidelineRepo to a GuidelineRepository taken from the provider
 * on each injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelinePriviTroFragmentMembersInjector implements MembersInjector<GuidelinePriviTroFragment> {
  private final Provider<GuidelineRepository> mGuidelineRepoProvider;

  public GuidelinePriviTroFragmentMembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
    this.mGuidelineRepoProvider = mGuidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelinePriviTroFragment instance) {
    injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
  }

  /**
   * The target is a fragment, not an activity. The field is written directly, so mGuidelineRepo on
   * the fragment must not be private.
   */
  public static void injectMGuidelineRepo(GuidelinePriviTroFragment fragment, GuidelineRepository mGuidelineRepo) {
    fragment.mGuidelineRepo = mGuidelineRepo;
  }
}
