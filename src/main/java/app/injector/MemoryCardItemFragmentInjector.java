/*
 * Dagger members injector for MemoryCardItemFragment: injectMembers takes a UserRepo from the
 * provider and hands it to the static helper, which assigns it to the fragment.
 */
package app.injector;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardItemFragmentInjector implements MembersInjector<MemoryCardItemFragment> {
  private final Provider<UserRepo> userRepoProvider;

  public MemoryCardItemFragmentInjector(Provider<UserRepo> userRepoProvider) {
    this.userRepoProvider = userRepoProvider;
  }

  @Override
  public void injectMembers(MemoryCardItemFragment instance) {
    // The provider is asked on every injection; whether it returns the same repo each time depends
    // on how it was bound.
    injectMUserRepo(instance, userRepoProvider.get());
  }

  /**
   * Overwrites the fragment's mUserRepo field with the given repo, replacing any earlier value.
   */
  public static void injectMUserRepo(MemoryCardItemFragment instance, UserRepo userRepo) {
    instance.mUserRepo = userRepo;
  }
}
