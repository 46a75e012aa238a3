package app.injector;

import app.find.model.GuidelineRepo;

import app.collect.UserRepo;

import cn.dorvebex.guideline.my.memorycard.fragment.MemoryCardFindFragment;

import inject.MembersInjector;

public final class MemoryCardFindFragmentInjector implements MembersInjector<MemoryCardFindFragment> {
  /**
   * Each of these static setters writes exactly one field, so they can be called in either order.
   */
  public static void injectPresenter(MemoryCardFindFragment instance, UserRepo userRepo) {
    instance.userRepo = userRepo;
  }

  /**
   * Sets guidelineRepo only; userRepo is left unchanged.
   */
  public static void injectFindHelper(MemoryCardFindFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
