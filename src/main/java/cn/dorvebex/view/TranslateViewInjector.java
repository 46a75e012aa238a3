/*
 * Dagger members injector for TranslateView. Each injectMembers call pulls a UrlApi from the
 * provider and assigns it to the view's package-private translateApi field.
 */
package cn.dorvebex.view;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranslateViewInjector implements MembersInjector<TranslateView> {
  private final Provider<UrlApi> apiProvider;

  public TranslateViewInjector(Provider<UrlApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(TranslateView instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(TranslateView instance, UrlApi api) {
    instance.translateApi = api;
  }
}
