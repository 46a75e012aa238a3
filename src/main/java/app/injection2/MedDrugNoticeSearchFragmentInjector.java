/*
 * Dagger members injector that fills a fragment's guideline repository field from a provider; the
 * static helper does the bare field assignment and can also be called directly.
 */
package app.injection2;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.search.notice.MedDrugNoticeSearchFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MedDrugNoticeSearchFragmentInjector implements MembersInjector<MedDrugNoticeSearchFragment> {
  private final Provider<GuidelineRepository> guidelineRepoProvider;

  public MedDrugNoticeSearchFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
    this.guidelineRepoProvider = guidelineRepoProvider;
  }

  @Override
  public void injectMembers(MedDrugNoticeSearchFragment instance) {
    // The provider's get() runs on every injection, so the provider alone decides whether
    // instances are shared.
    injectGuidelineRepo(instance, guidelineRepoProvider.get());
  }

    public static void injectGuidelineRepo(MedDrugNoticeSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
