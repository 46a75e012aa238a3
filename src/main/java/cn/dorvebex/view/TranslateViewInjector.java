package cn.dorvebex.view;

import cn.dorvebex.android.api.UrlApi;

import inject.MembersInjector;

public final class TranslateViewInjector implements MembersInjector<TranslateView> {
  /**
   * Writes the package-private field, so this class must stay in TranslateView's package.
   */
  public static void injectApi(TranslateView instance, UrlApi api) {
    instance.translateApi = api;
  }
}
