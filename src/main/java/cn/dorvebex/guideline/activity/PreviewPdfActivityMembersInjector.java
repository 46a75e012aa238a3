/*
 * Dagger members injector for PreviewPDFActivity: each injectMembers call takes one AdLoader from
 * the provider, and the static helper assigns it to the activity's adRequester field.
 */
package cn.dorvebex.guideline.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import cn.dorvebex.android.api.AdLoader;


public final class PreviewPdfActivityMembersInjector implements MembersInjector<PreviewPDFActivity> {
  private final Provider<AdLoader> adRequesterProvider;

  public PreviewPdfActivityMembersInjector(Provider<AdLoader> adRequesterProvider) {
    this.adRequesterProvider = adRequesterProvider;
  }

  @Override
  public void injectMembers(PreviewPDFActivity instance) {
    injectAdRequester(instance, adRequesterProvider.get());
  }

  /**
   * Plain assignment; a null argument is stored as given.
   */
  public static void injectAdRequester(PreviewPDFActivity instance, AdLoader adRequester) {
    instance.adRequester = adRequester;
  }
}
