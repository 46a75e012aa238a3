package app.inject2;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.unscramble.MedUnscrambleSearchFragment;

import gi.MembersInjector;

public final class UnscrambleSearchFragmentInjector implements MembersInjector<MedUnscrambleSearchFragment> {
  /**
   * Assigns the field directly, so guidelineRepo on the fragment cannot be private.
   */
  public static void injectGuidelineRepo(MedUnscrambleSearchFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
