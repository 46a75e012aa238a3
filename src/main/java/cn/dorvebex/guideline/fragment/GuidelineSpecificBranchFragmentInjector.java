package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class GuidelineSpecificBranchFragmentInjector implements gi.a_2<GuidelineSpecificBranchFragment> {
  /**
   * Stores the GuidelineRepo in the fragment's field named apiService.
   */
  public static void injectRepository(GuidelineSpecificBranchFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.apiService = guidelineRepo;
  }
}
