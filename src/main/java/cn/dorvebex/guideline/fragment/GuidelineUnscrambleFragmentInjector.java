package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineUnscrambleFragmentInjector implements gi.a_2<GuidelineUnscrambleFragment> {
  /**
   * Sets the fragment's guidelineRepo field to the given repository.
   */
  public static void injectRepository(GuidelineUnscrambleFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
