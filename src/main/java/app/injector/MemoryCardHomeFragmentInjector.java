package app.injector;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardHomeFragment;

import inject.MembersInjector;

public final class MemoryCardHomeFragmentInjector implements MembersInjector<MemoryCardHomeFragment> {
  /**
   * Overwrites the fragment's mUserRepo field with the given repo, replacing any value it held
   * before.
   */
  public static void injectPresenter(MemoryCardHomeFragment instance, UserRepo mUserRepo) {
    instance.mUserRepo = mUserRepo;
  }
}
