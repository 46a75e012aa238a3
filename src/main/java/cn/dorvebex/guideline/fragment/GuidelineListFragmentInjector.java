package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineListFragmentInjector implements gi.a_2<GuidelineListFragment> {
  /**
   * Stores the GuidelineRepo in the fragment's field named guideApi.
   */
  public static void injectRepository(GuidelineListFragment instance, GuidelineRepo guidelineRepo) {
    instance.guideApi = guidelineRepo;
  }
}
