/*
 * Dagger members injector for DrugGuidelineListActivity. injectMembers takes a GuidelineRepository
 * from the provider on each call and stores it in the activity's guidelineApi field through the
 * static injectGuidelineApi, which can also be called directly.
 */
package cn.dorvebex.drug.ui;

import dagger.MembersInjector;

import javax.inject.Provider;
import repository.GuidelineRepository;

public final class DrugGuidelineListActivityInjector implements MembersInjector<DrugGuidelineListActivity> {
  private final Provider<GuidelineRepository> guidelineApiProvider;

  public DrugGuidelineListActivityInjector(Provider<GuidelineRepository> guidelineApiProvider) {
    this.guidelineApiProvider = guidelineApiProvider;
  }

  @Override
  public void injectMembers(DrugGuidelineListActivity instance) {
    injectGuidelineApi(instance, guidelineApiProvider.get());
  }

  public static void injectGuidelineApi(DrugGuidelineListActivity instance,
      GuidelineRepository guidelineApi) {
    instance.guidelineApi = guidelineApi;
  }
}
