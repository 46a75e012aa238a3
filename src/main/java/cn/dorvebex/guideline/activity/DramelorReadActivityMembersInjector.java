/*
 * Copies three dependencies from Dagger Providers into DramelorReadActivity fields: a
 * GuidelineRepository into apiService, a UserRepo into collectApi and a UserManager into
 * shareHelper. Each injectMembers call invokes get() once on each provider, in that order, and
 * passes the results to the static setters. The setters can also be called directly without an
 * injector.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.util4.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DramelorReadActivityMembersInjector implements MembersInjector<DramelorReadActivity> {
  private final Provider<GuidelineRepository> apiServiceProvider;
  private final Provider<UserRepo> collectApiProvider;
  private final Provider<UserManager> shareHelperProvider;

  public DramelorReadActivityMembersInjector(Provider<GuidelineRepository> apiServiceProvider, Provider<UserRepo> collectApiProvider, Provider<UserManager> shareHelperProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.collectApiProvider = collectApiProvider;
    this.shareHelperProvider = shareHelperProvider;
  }

  @Override
  public void injectMembers(DramelorReadActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
    injectCollectApi(instance, collectApiProvider.get());
    injectShareHelper(instance, shareHelperProvider.get());
  }

  /**
   * Assigns the field directly, so apiService on the activity must not be private.
   */
  public static void injectApiService(DramelorReadActivity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }

  public static void injectCollectApi(DramelorReadActivity activity, UserRepo collectApi) {
    activity.collectApi = collectApi;
  }

  public static void injectShareHelper(DramelorReadActivity activity, UserManager shareHelper) {
    activity.shareHelper = shareHelper;
  }
}
