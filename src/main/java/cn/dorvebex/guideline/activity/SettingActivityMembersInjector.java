package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class SettingActivityMembersInjector implements MembersInjector<SettingActivity> {
  /**
   * adSwitchApi takes a GuidelineRepository, and the argument is stored unchecked.
   */
  public static void injectDependencyOne(SettingActivity activity, GuidelineRepository adSwitchApi) {
    activity.adSwitchApi = adSwitchApi;
  }
}
