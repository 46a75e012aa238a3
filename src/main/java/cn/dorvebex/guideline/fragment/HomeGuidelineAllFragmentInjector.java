package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class HomeGuidelineAllFragmentInjector implements gi.a_2<HomeGuidelineAllFragment> {
  /**
   * Sets the fragment's guidelineRepo field to the given repository.
   */
  public static void injectRepository(HomeGuidelineAllFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
