/*
 * Dagger members injector for WXEntryActivity. injectMembers takes a GuidelineRepository from the
 * provider on each call and assigns it to the activity's package-visible shareApi field through
 * the static helper.
 */
package cn.dorvebex.guideline.android.wxapi;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WXEntryActivityMembersInjector implements MembersInjector<WXEntryActivity> {
  private final Provider<GuidelineRepository> provider;

  public WXEntryActivityMembersInjector(Provider<GuidelineRepository> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(WXEntryActivity instance) {
    injectShareApi(instance, provider.get());
  }

  public static void injectShareApi(WXEntryActivity instance, GuidelineRepository shareApi) {
    instance.shareApi = shareApi;
  }
}
