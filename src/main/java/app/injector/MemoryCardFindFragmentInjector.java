/*
 * Dagger members injector for MemoryCardFindFragment that fills two fields from the providers it
 * is built with. injectMembers fetches a UserRepo and a GuidelineRepository on each call and
 * assigns them through the static helpers, user repo first. Either static helper can also be
 * called alone to set one field.
 */
package app.injector;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardFindFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardFindFragmentInjector implements MembersInjector<MemoryCardFindFragment> {
  private final Provider<UserRepo> userRepoProvider;
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public MemoryCardFindFragmentInjector(Provider<UserRepo> userRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider) {
    this.userRepoProvider = userRepoProvider;
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(MemoryCardFindFragment instance) {
    // Each provider is asked anew on every injection.
    injectMUserRepo(instance, userRepoProvider.get());
    injectMGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  /**
   * Writes the field directly, so mUserRepo must be visible from this package.
   */
  public static void injectMUserRepo(MemoryCardFindFragment instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }

  /**
   * Sets mGuidelineRepo only; mUserRepo is left unchanged.
   */
  public static void injectMGuidelineRepo(MemoryCardFindFragment instance, GuidelineRepository guidelineRepo) {
    instance.mGuidelineRepo = guidelineRepo;
  }
}
