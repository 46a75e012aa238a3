/*
 * Injects three fields into PriviTroDetailActivity: httpService gets an AdRepository, shareLogApi
 * a GuidelineRepository and pathApi a UserRepo. injectMembers reads the providers once each per
 * call, in that order, and passes the values to the static setters.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import app.ad.AdRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PriviTroDetailActivityMembersInjector implements MembersInjector<PriviTroDetailActivity> {
  private final Provider<AdRepository> httpServiceProvider;
  private final Provider<GuidelineRepository> shareLogApiProvider;
  private final Provider<UserRepo> pathApiProvider;

  /**
   * The constructor arguments follow the field order: AdRepository, then GuidelineRepository, then
   * UserRepo.
   */
  public PriviTroDetailActivityMembersInjector(Provider<AdRepository> httpServiceProvider, Provider<GuidelineRepository> shareLogApiProvider, Provider<UserRepo> pathApiProvider) {
    this.httpServiceProvider = httpServiceProvider;
    this.shareLogApiProvider = shareLogApiProvider;
    this.pathApiProvider = pathApiProvider;
  }

  @Override
  public void injectMembers(PriviTroDetailActivity instance) {
    // If one get() throws, the fields before it are already set and the fields after it are not.
    injectHttpService(instance, httpServiceProvider.get());
    injectShareLogApi(instance, shareLogApiProvider.get());
    injectPathApi(instance, pathApiProvider.get());
  }

  public static void injectHttpService(PriviTroDetailActivity activity, AdRepository httpService) {
    activity.httpService = httpService;
  }

  public static void injectShareLogApi(PriviTroDetailActivity activity, GuidelineRepository shareLogApi) {
    activity.shareLogApi = shareLogApi;
  }

  public static void injectPathApi(PriviTroDetailActivity activity, UserRepo pathApi) {
    activity.pathApi = pathApi;
  }
}
