/*
 * Supplies GuidelineUnscrambleWordDetailsActivity with two fields: logApi gets a
 * GuidelineRepository and guidelineApi gets a UserRepo. Each injectMembers call reads both
 * providers once, logApi first.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import app.collect.UserRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelineUnscrambleWordDetailsActivityMembersInjector implements MembersInjector<GuidelineUnscrambleWordDetailsActivity> {
  private final Provider<GuidelineRepository> logApiProvider;
  private final Provider<UserRepo> guidelineApiProvider;

  /**
   * The first argument feeds logApi and the second feeds guidelineApi. Their types differ, so
   * passing them in the wrong order fails to compile.
   */
  public GuidelineUnscrambleWordDetailsActivityMembersInjector(Provider<GuidelineRepository> logApiProvider, Provider<UserRepo> guidelineApiProvider) {
    this.logApiProvider = logApiProvider;
    this.guidelineApiProvider = guidelineApiProvider;
  }

  @Override
  public void injectMembers(GuidelineUnscrambleWordDetailsActivity instance) {
    injectLogApi(instance, logApiProvider.get());
    injectGuidelineApi(instance, guidelineApiProvider.get());
  }

  public static void injectLogApi(GuidelineUnscrambleWordDetailsActivity activity, GuidelineRepository logApi) {
    activity.logApi = logApi;
  }

  /**
   * guidelineApi receives a UserRepo; wire it by that type.
   */
  public static void injectGuidelineApi(GuidelineUnscrambleWordDetailsActivity activity, UserRepo guidelineApi) {
    activity.guidelineApi = guidelineApi;
  }
}
