package injector.guideline;

import app.find.model.GuidelineRepo;

import cn.dorvebex.group.fragment.GuidelineGroupFragment;

import gi.a_2;

public final class GuidelineGroupFragmentInjector implements a_2<GuidelineGroupFragment> {
  /**
   * The field is written directly, so it must stay visible to this package-external class.
   */
  public static void injectGuidelineRepo(GuidelineGroupFragment instance,
      GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
