/*
 * Dagger MembersInjector for GuidelineUnscrambleFragment. injectMembers takes a
 * GuidelineRepository from guidelineRepoProvider, and injectGuidelineRepo assigns it to the
 * fragment's guidelineRepo field. No other member is set, and each call asks the Provider again.
 */
package cn.dorvebex.guideline.fragment;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineUnscrambleFragmentInjector implements MembersInjector<GuidelineUnscrambleFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineUnscrambleFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineUnscrambleFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  public static void injectGuidelineRepo(GuidelineUnscrambleFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
