package app.ui;

import cn.dorvebex.android.api.UrlApi;

import gi.a_2;

public final class TranslatePopupWindowInjector implements a_2<TranslatePopupWindow> {
  /**
   * Writes the field directly, so api must stay non-private in this package.
   */
  public static void injectDependency(TranslatePopupWindow instance, UrlApi dependency) {
    instance.api = dependency;
  }
}
