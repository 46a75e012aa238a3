/*
 * Dagger members injector for TranslatePopupWindow. injectMembers takes a UrlApi from the provider
 * and hands it to injectApi, which writes the package-private api field directly.
 */
package app.ui;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranslatePopupWindowInjector implements MembersInjector<TranslatePopupWindow> {
  private final Provider<UrlApi> apiProvider;

  public TranslatePopupWindowInjector(Provider<UrlApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(TranslatePopupWindow instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(TranslatePopupWindow instance, UrlApi api) {
    instance.api = api;
  }
}
