/*
 * Dagger members injector that fills the guidelineRepo field of a MedUnscrambleSearchFragment.
 * injectMembers takes one repository from the provider per call and hands it to the static setter,
 * which can also be called directly with a given repository.
 */
package app.inject2;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.search.unscramble.MedUnscrambleSearchFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnscrambleSearchFragmentInjector implements MembersInjector<MedUnscrambleSearchFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public UnscrambleSearchFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(MedUnscrambleSearchFragment instance) {
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  public static void injectGuidelineRepo(MedUnscrambleSearchFragment instance,
      GuidelineRepository guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
