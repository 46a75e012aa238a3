/*
 * Fills SettingActivity.adSwitchApi with a GuidelineRepository from the provider whenever
 * injectMembers runs.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingActivityMembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<GuidelineRepository> adSwitchApiProvider;

  public SettingActivityMembersInjector(Provider<GuidelineRepository> adSwitchApiProvider) {
    this.adSwitchApiProvider = adSwitchApiProvider;
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    // The value comes from get() at the moment of injection, not from when the injector was
    // constructed.
    injectAdSwitchApi(instance, adSwitchApiProvider.get());
  }

  public static void injectAdSwitchApi(SettingActivity activity, GuidelineRepository adSwitchApi) {
    activity.adSwitchApi = adSwitchApi;
  }
}
