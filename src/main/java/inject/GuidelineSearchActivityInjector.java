/*
 * Dagger members injector that sets GuidelineSearchActivity's promotionRepo and repo fields from
 * two providers.
 */
package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.GuidelineSearchActivity;

import app.ad.AdRepository;

public final class GuidelineSearchActivityInjector implements MembersInjector<GuidelineSearchActivity> {
  private final Provider<AdRepository> promotionRepoProvider;
  private final Provider<GuidelineRepository> repoProvider;

  public GuidelineSearchActivityInjector(Provider<AdRepository> promotionRepoProvider, Provider<GuidelineRepository> repoProvider) {
    this.promotionRepoProvider = promotionRepoProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public void injectMembers(GuidelineSearchActivity instance) {
    // Both providers are queried once per injection, the AdRepository before the
    // GuidelineRepository; whether instances are shared depends on each provider's binding.
    injectPromotionRepo(instance, promotionRepoProvider.get());
    injectRepo(instance, repoProvider.get());
  }

    /**
     * The static setters assign a given instance directly, without going through the providers.
     */
    public static void injectPromotionRepo(GuidelineSearchActivity instance, AdRepository promotionRepo) {
        instance.promotionRepo = promotionRepo;
    }

    public static void injectRepo(GuidelineSearchActivity instance, GuidelineRepository repo) {
        instance.repo = repo;
    }
}
