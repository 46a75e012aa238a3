package cn.dorvebex.guideline.activity;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditTranslateActivityMembersInjector implements MembersInjector<EditTranslateActivity> {
  private final Provider<UrlApi> dependencyOneProvider;

  public EditTranslateActivityMembersInjector(Provider<UrlApi> dependencyOneProvider) {
    this.dependencyOneProvider = dependencyOneProvider;
  }

  @Override
  public void injectMembers(EditTranslateActivity instance) {
    injectUrlApi(instance, dependencyOneProvider.get());
  }

  /**
   * Assigns the UrlApi to urlApi as passed, without a null check.
   */
  public static void injectUrlApi(EditTranslateActivity activity, UrlApi urlApi) {
    activity.urlApi = urlApi;
  }
}
