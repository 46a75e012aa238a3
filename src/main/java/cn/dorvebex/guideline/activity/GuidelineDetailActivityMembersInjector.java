package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import user.UserRepo;

import app.ad.AdRepository;

import app.util4.UserManager;

import app.fennenor.FenneNorApi;

import medcase.MedCaseRepository;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

/**
 * Seven static setters, each storing its argument unchecked. The names mislead: eventTracker is an
 * AdRepository, accountManager a MedCaseRepository, couponService a UserManager.
 */
public final class GuidelineDetailActivityMembersInjector implements MembersInjector<GuidelineDetailActivity> {
  public static void injectDependencyOne(GuidelineDetailActivity activity, FenneNorApi drugApi) {
    activity.drugApi = drugApi;
  }

  public static void injectDependencyTwo(GuidelineDetailActivity activity, GuidelineRepository guidelineApi) {
    activity.guidelineApi = guidelineApi;
  }

  public static void injectDependencyThree(GuidelineDetailActivity activity, MedCaseRepository accountManager) {
    activity.accountManager = accountManager;
  }

  public static void injectDependencyFour(GuidelineDetailActivity activity, AdRepository eventTracker) {
    activity.eventTracker = eventTracker;
  }

  /**
   * guidelineApi2 is a UserRepo, a separate field and type from guidelineApi, which holds a
   * GuidelineRepository.
   */
  public static void injectDependencyFive(GuidelineDetailActivity activity, UserRepo guidelineApi2) {
    activity.guidelineApi2 = guidelineApi2;
  }

  public static void injectDependencySix(GuidelineDetailActivity activity, UserManager couponService) {
    activity.couponService = couponService;
  }

  public static void injectDependencySeven(GuidelineDetailActivity activity, GuideRepository apiService) {
    activity.apiService = apiService;
  }
}
