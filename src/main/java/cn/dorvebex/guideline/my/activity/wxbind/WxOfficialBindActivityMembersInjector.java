/*
 * Dagger members injector for WxOfficialBindActivity: injectMembers fetches one
 * GuidelineRepository from its provider on every call and stores it in mGuidelineRepo through the
 * static injectMGuidelineRepo.
 */
package cn.dorvebex.guideline.my.activity.wxbind;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WxOfficialBindActivityMembersInjector implements MembersInjector<WxOfficialBindActivity> {
  private final Provider<GuidelineRepository> mGuidelineRepoProvider;

  public WxOfficialBindActivityMembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
    this.mGuidelineRepoProvider = mGuidelineRepoProvider;
  }

  @Override
  public void injectMembers(WxOfficialBindActivity instance) {
    injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
  }

  /**
   * Static, so a single instance can be given a repository without going through a provider.
   */
  public static void injectMGuidelineRepo(WxOfficialBindActivity instance, GuidelineRepository mGuidelineRepo) {
    instance.mGuidelineRepo = mGuidelineRepo;
  }
}
