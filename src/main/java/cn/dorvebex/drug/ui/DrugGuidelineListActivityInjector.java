package cn.dorvebex.drug.ui;

import dagger.MembersInjector;

import javax.inject.Provider;
import app.find.model.GuidelineRepo;

/**
 * This writes guidelineApi directly, so that field must stay reachable from this package.
 */
public final class DrugGuidelineListActivityInjector implements MembersInjector<DrugGuidelineListActivity> {
  private final Provider<GuidelineRepo> guidelineServiceProvider;

  public DrugGuidelineListActivityInjector(Provider<GuidelineRepo> guidelineServiceProvider) {
    this.guidelineServiceProvider = guidelineServiceProvider;
  }

  @Override
  public void injectMembers(DrugGuidelineListActivity instance) {
    injectGuidelineService(instance, guidelineServiceProvider.get());
  }

  public static void injectGuidelineService(DrugGuidelineListActivity instance,
      GuidelineRepo guidelineService) {
    instance.guidelineApi = guidelineService;
  }
}
