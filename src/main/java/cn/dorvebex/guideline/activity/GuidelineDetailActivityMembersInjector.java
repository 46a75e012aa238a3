/*
 * Wires seven dependencies into GuidelineDetailActivity from seven Providers stored at
 * construction. injectMembers takes one value from each provider in declaration order and passes
 * it to a static setter that writes one field. Wire by parameter type, not field name. drugApi
 * takes a FenneNorApi, accountManager a MedCaseRepository, eventTracker an AdRepository and
 * couponService a UserManager. guidelineApi takes a GuidelineRepository, guidelineApi2 a UserRepo
 * and apiService a GuideRepository.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.ad.AdRepository;

import app.util4.UserManager;

import app.fennenor.FenneNorApi;

import medcase.MedCaseRepository;

import cn.dorvebex.android.api.GuideRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelineDetailActivityMembersInjector implements MembersInjector<GuidelineDetailActivity> {
  private final Provider<FenneNorApi> drugApiProvider;
  private final Provider<GuidelineRepository> guidelineApiProvider;
  private final Provider<MedCaseRepository> accountManagerProvider;
  private final Provider<AdRepository> eventTrackerProvider;
  private final Provider<UserRepo> guidelineApi2Provider;
  private final Provider<UserManager> couponServiceProvider;
  private final Provider<GuideRepository> apiServiceProvider;

  /**
   * Each argument is stored in the field at the same position. GuidelineRepository comes second
   * and GuideRepository seventh, and these are separate types, so swapping them fails to compile.
   */
  public GuidelineDetailActivityMembersInjector(Provider<FenneNorApi> drugApiProvider, Provider<GuidelineRepository> guidelineApiProvider, Provider<MedCaseRepository> accountManagerProvider, Provider<AdRepository> eventTrackerProvider, Provider<UserRepo> guidelineApi2Provider, Provider<UserManager> couponServiceProvider, Provider<GuideRepository> apiServiceProvider) {
    this.drugApiProvider = drugApiProvider;
    this.guidelineApiProvider = guidelineApiProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.guidelineApi2Provider = guidelineApi2Provider;
    this.couponServiceProvider = couponServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  /**
   * If a provider's get() throws, the fields written before it stay set and the later ones are not
   * written.
   */
  @Override
  public void injectMembers(GuidelineDetailActivity instance) {
    injectDrugApi(instance, drugApiProvider.get());
    injectGuidelineApi(instance, guidelineApiProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectEventTracker(instance, eventTrackerProvider.get());
    injectGuidelineApi2(instance, guidelineApi2Provider.get());
    injectCouponService(instance, couponServiceProvider.get());
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectDrugApi(GuidelineDetailActivity activity, FenneNorApi drugApi) {
    activity.drugApi = drugApi;
  }

  public static void injectGuidelineApi(GuidelineDetailActivity activity, GuidelineRepository guidelineApi) {
    activity.guidelineApi = guidelineApi;
  }

  public static void injectAccountManager(GuidelineDetailActivity activity, MedCaseRepository accountManager) {
    activity.accountManager = accountManager;
  }

  public static void injectEventTracker(GuidelineDetailActivity activity, AdRepository eventTracker) {
    activity.eventTracker = eventTracker;
  }

  public static void injectGuidelineApi2(GuidelineDetailActivity activity, UserRepo guidelineApi2) {
    activity.guidelineApi2 = guidelineApi2;
  }

  public static void injectCouponService(GuidelineDetailActivity activity, UserManager couponService) {
    activity.couponService = couponService;
  }

  /**
   * apiService takes the GuideRepository from cn.dorvebex.android.api, not the
   * repository.GuidelineRepository given to guidelineApi.
   */
  public static void injectApiService(GuidelineDetailActivity activity, GuideRepository apiService) {
    activity.apiService = apiService;
  }
}
