package cn.dorvebex.guideline.activity;

import cn.dorvebex.android.api.AdLoader;

import gi.a_2;

/**
 * Assigns the AdLoader to the activity's adRequester field.
 */
public final class PreviewPdfActivityMembersInjector implements a_2<PreviewPDFActivity> {
  public static void injectApiClient(PreviewPDFActivity instance, AdLoader adRequester) {
    instance.adRequester = adRequester;
  }
}
