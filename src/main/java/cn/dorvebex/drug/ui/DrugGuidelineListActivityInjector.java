package cn.dorvebex.drug.ui;

import gi.MembersInjector;
import guideline.GuidelineRepository;

/**
 * This writes guidelineApi directly, so that field must stay reachable from this package.
 */
public final class DrugGuidelineListActivityInjector implements MembersInjector<DrugGuidelineListActivity> {
  public static void injectGuidelineService(DrugGuidelineListActivity instance,
      GuidelineRepository guidelineService) {
    instance.guidelineApi = guidelineService;
  }
}
