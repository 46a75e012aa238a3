package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineBranchListNewFragmentInjector implements gi.a_2<GuidelineBranchListNewFragment> {
  /**
   * Stores the GuidelineRepo in the fragment's field named api.
   */
  public static void injectRepository(GuidelineBranchListNewFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.api = guidelineRepo;
  }
}
