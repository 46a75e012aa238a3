package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineDiseaseTreeViewFragmentInjector implements gi.a_2<GuidelineDiseaseTreeViewFragment> {
  /**
   * Stores the GuidelineRepo in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineDiseaseTreeViewFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
