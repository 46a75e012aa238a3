package cn.dorvebex.guideline.android.wxapi;

import app.find.model.GuidelineRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets shareApi directly, so that field must stay non-private.
 */
public final class WXEntryActivityMembersInjector implements MembersInjector<WXEntryActivity> {
  private final Provider<GuidelineRepo> provider;

  public WXEntryActivityMembersInjector(Provider<GuidelineRepo> provider) {
    this.provider = provider;
  }

  @Override
  public void injectMembers(WXEntryActivity instance) {
    injectShareApi(instance, provider.get());
  }

  public static void injectShareApi(WXEntryActivity instance, GuidelineRepo shareApi) {
    instance.shareApi = shareApi;
  }
}
