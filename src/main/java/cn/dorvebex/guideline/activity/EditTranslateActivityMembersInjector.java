/*
 * Fills EditTranslateActivity.urlApi with an UrlApi from the provider, asking the provider again
 * on each injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditTranslateActivityMembersInjector implements MembersInjector<EditTranslateActivity> {
  private final Provider<UrlApi> urlApiProvider;

  public EditTranslateActivityMembersInjector(Provider<UrlApi> urlApiProvider) {
    this.urlApiProvider = urlApiProvider;
  }

  @Override
  public void injectMembers(EditTranslateActivity instance) {
    injectUrlApi(instance, urlApiProvider.get());
  }

  /**
   * A plain field write, so passing null leaves urlApi null.
   */
  public static void injectUrlApi(EditTranslateActivity activity, UrlApi urlApi) {
    activity.urlApi = urlApi;
  }
}
