/*
 * Dagger members injector for MemoryCardHomeFragment that, on each injectMembers call, takes a
 * UserRepo from its provider and stores it in the fragment's mUserRepo through the static helper,
 * which can also be used alone.
 */
package app.injector;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardHomeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MemoryCardHomeFragmentInjector implements MembersInjector<MemoryCardHomeFragment> {
  private final Provider<UserRepo> mUserRepoProvider;

  public MemoryCardHomeFragmentInjector(Provider<UserRepo> mUserRepoProvider) {
    this.mUserRepoProvider = mUserRepoProvider;
  }

  @Override
  public void injectMembers(MemoryCardHomeFragment instance) {
    injectMUserRepo(instance, mUserRepoProvider.get());
  }

  public static void injectMUserRepo(MemoryCardHomeFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
