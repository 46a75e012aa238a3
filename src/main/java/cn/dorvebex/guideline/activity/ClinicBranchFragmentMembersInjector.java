package cn.dorvebex.guideline.activity;

import app.find.model.GuidelineRepo;

import gi.a_2;

/**
 * Assigns the GuidelineRepo to the fragment's guidelineRepo field.
 */
public final class ClinicBranchFragmentMembersInjector implements a_2<ClinicBranchFragment> {
  public static void injectHelper(ClinicBranchFragment instance, GuidelineRepo guidelineRepo) {
    instance.guidelineRepo = guidelineRepo;
  }
}
