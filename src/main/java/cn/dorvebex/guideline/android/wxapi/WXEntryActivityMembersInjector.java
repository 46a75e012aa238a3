package cn.dorvebex.guideline.android.wxapi;

import app.find.model.GuidelineRepo;

/**
 * Sets shareApi directly, so that field must stay non-private.
 */
public final class WXEntryActivityMembersInjector implements gi.a_2<WXEntryActivity> {
  public static void injectShareApi(WXEntryActivity instance, GuidelineRepo shareApi) {
    instance.shareApi = shareApi;
  }
}
