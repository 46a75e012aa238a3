/*
 * Gives WebViewActivity.repository a GuidelineRepository drawn from repositoryProvider during each
 * injectMembers call.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WebViewActivityMembersInjector implements MembersInjector<WebViewActivity> {
  private final Provider<GuidelineRepository> repositoryProvider;

  public WebViewActivityMembersInjector(Provider<GuidelineRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  /**
   * A plain assignment from outside the activity class, so repository must be visible within this
   * package.
   */
  public static void injectRepository(WebViewActivity activity, GuidelineRepository repository) {
    activity.repository = repository;
  }
}
