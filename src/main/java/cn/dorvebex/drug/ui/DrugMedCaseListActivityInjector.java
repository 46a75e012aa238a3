/*
 * Dagger members injector for DrugMedCaseListActivity. injectMembers gets a MedCaseRepository from
 * the provider on each call and writes it into caseService through the static injectCaseService.
 * The field must be set before the activity's loadMedCases runs.
 */
package cn.dorvebex.drug.ui;

import dagger.MembersInjector;

import javax.inject.Provider;
import medcase.MedCaseRepository;

public final class DrugMedCaseListActivityInjector implements MembersInjector<DrugMedCaseListActivity> {
  private final Provider<MedCaseRepository> caseServiceProvider;

  public DrugMedCaseListActivityInjector(Provider<MedCaseRepository> caseServiceProvider) {
    this.caseServiceProvider = caseServiceProvider;
  }

  @Override
  public void injectMembers(DrugMedCaseListActivity instance) {
    injectCaseService(instance, caseServiceProvider.get());
  }

  public static void injectCaseService(DrugMedCaseListActivity instance,
      MedCaseRepository caseService) {
    instance.caseService = caseService;
  }
}
