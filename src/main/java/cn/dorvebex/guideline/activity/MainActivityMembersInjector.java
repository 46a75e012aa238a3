/*
 * Dagger members injector for MainActivity that fills four fields from four providers.
 * injectMembers asks each provider for a value once per call and passes it to a static helper that
 * assigns the matching field, in the order adApiService, apiService, drugService, apiService2. The
 * field names do not follow the types: drugService receives a UserRepo and apiService2 receives a
 * UserManager.
 */
package cn.dorvebex.guideline.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

import cn.dorvebex.android.api.AdLoader;


public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AdLoader> adApiServiceProvider;
  private final Provider<GuidelineRepository> apiServiceProvider;
  private final Provider<UserRepo> drugServiceProvider;
  private final Provider<UserManager> apiService2Provider;

  /**
   * The provider arguments must come in this type order: AdLoader, GuidelineRepository, UserRepo,
   * UserManager.
   */
  public MainActivityMembersInjector(Provider<AdLoader> adApiServiceProvider, Provider<GuidelineRepository> apiServiceProvider, Provider<UserRepo> drugServiceProvider, Provider<UserManager> apiService2Provider) {
    this.adApiServiceProvider = adApiServiceProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.drugServiceProvider = drugServiceProvider;
    this.apiService2Provider = apiService2Provider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectAdApiService(instance, adApiServiceProvider.get());
    injectApiService(instance, apiServiceProvider.get());
    injectDrugService(instance, drugServiceProvider.get());
    injectApiService2(instance, apiService2Provider.get());
  }

  /**
   * Each static inject helper writes its argument into the activity field with no check, so it can
   * also be called directly.
   */
  public static void injectAdApiService(MainActivity instance, AdLoader adApiService) {
    instance.adApiService = adApiService;
  }

  public static void injectApiService(MainActivity instance, GuidelineRepository apiService) {
    instance.apiService = apiService;
  }

  public static void injectDrugService(MainActivity instance, UserRepo drugService) {
    instance.drugService = drugService;
  }

  public static void injectApiService2(MainActivity instance, UserManager apiService2) {
    instance.apiService2 = apiService2;
  }
}
