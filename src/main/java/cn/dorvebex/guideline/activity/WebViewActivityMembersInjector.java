package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

public final class WebViewActivityMembersInjector implements MembersInjector<WebViewActivity> {
  /**
   * Assigns the GuidelineRepository to repository exactly as passed.
   */
  public static void injectDependencyOne(WebViewActivity activity, GuidelineRepository repository) {
    activity.repository = repository;
  }
}
