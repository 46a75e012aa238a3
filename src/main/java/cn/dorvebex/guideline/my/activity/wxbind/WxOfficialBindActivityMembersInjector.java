package cn.dorvebex.guideline.my.activity.wxbind;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WxOfficialBindActivityMembersInjector implements MembersInjector<WxOfficialBindActivity> {
  private final Provider<GuidelineRepository> mRepoProvider;

  public WxOfficialBindActivityMembersInjector(Provider<GuidelineRepository> mRepoProvider) {
    this.mRepoProvider = mRepoProvider;
  }

  @Override
  public void injectMembers(WxOfficialBindActivity instance) {
    injectMRepo(instance, mRepoProvider.get());
  }

  public static void injectMRepo(WxOfficialBindActivity instance, GuidelineRepository mRepo) {
    instance.mGuidelineRepo = mRepo;
  }
}
