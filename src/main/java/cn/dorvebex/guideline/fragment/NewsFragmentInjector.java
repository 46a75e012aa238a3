package cn.dorvebex.guideline.fragment;

import app.find.model.GuidelineRepo;

public final class NewsFragmentInjector implements gi.a_2<NewsFragment> {
  /**
   * Sets the news fragment's guidelineRepo field to the given repository.
   */
  public static void injectRepository(NewsFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
