/*
 * Puts a GuidelineRepository from its provider into FeedbackV2Activity.apiService each time
 * injectMembers runs.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FeedbackV2ActivityMembersInjector implements MembersInjector<FeedbackV2Activity> {
  private final Provider<GuidelineRepository> apiServiceProvider;

  public FeedbackV2ActivityMembersInjector(Provider<GuidelineRepository> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(FeedbackV2Activity instance) {
    // get() is called here, at injection time, and not when the injector is built.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(FeedbackV2Activity activity, GuidelineRepository apiService) {
    activity.apiService = apiService;
  }
}
