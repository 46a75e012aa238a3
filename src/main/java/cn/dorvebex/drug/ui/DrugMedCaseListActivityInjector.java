package cn.dorvebex.drug.ui;

import gi.MembersInjector;
import medcase.MedCaseRepository;

public final class DrugMedCaseListActivityInjector implements MembersInjector<DrugMedCaseListActivity> {
  public static void injectCaseService(DrugMedCaseListActivity instance,
      MedCaseRepository caseService) {
    instance.caseService = caseService;
  }
}
