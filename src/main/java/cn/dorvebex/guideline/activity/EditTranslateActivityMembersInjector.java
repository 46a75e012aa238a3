package cn.dorvebex.guideline.activity;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;

public final class EditTranslateActivityMembersInjector implements MembersInjector<EditTranslateActivity> {
  /**
   * Assigns the UrlApi to urlApi as passed, without a null check.
   */
  public static void injectDependencyOne(EditTranslateActivity activity, UrlApi urlApi) {
    activity.urlApi = urlApi;
  }
}
