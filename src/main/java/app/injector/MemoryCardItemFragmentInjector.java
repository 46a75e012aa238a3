package app.injector;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardItemFragment;

import inject.MembersInjector;

public final class MemoryCardItemFragmentInjector implements MembersInjector<MemoryCardItemFragment> {
  /**
   * Overwrites the fragment's userRepo field with the given repo, replacing any earlier value.
   */
  public static void injectPresenter(MemoryCardItemFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }
}
