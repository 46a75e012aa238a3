package app.ui;

import cn.dorvebex.android.api.UrlApi;

import dagger.MembersInjector;

public final class TranslatePopupWindowInjector implements MembersInjector<TranslatePopupWindow> {
  /**
   * Writes the field directly, so api must stay non-private in this package.
   */
  public static void injectDependency(TranslatePopupWindow instance, UrlApi dependency) {
    instance.api = dependency;
  }
}
