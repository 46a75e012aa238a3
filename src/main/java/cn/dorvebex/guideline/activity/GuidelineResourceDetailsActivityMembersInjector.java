/*
 * Supplies GuidelineResourceDetailsActivity.guidelineRepo with a GuidelineRepository taken from
 * the provider during injectMembers.
 */
package cn.dorvebex.guideline.activity;

import repository.GuidelineRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GuidelineResourceDetailsActivityMembersInjector implements MembersInjector<GuidelineResourceDetailsActivity> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public GuidelineResourceDetailsActivityMembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(GuidelineResourceDetailsActivity instance) {
    // Provider.get() runs once per injection. Whether repeated calls return the same instance
    // depends on the provider's binding, not on this class.
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

  public static void injectGuidelineRepo(GuidelineResourceDetailsActivity activity, GuidelineRepository guidelineRepo) {
    activity.guidelineRepo = guidelineRepo;
  }
}
