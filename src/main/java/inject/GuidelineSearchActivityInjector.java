package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.GuidelineSearchActivity;

import app.ad.AdRepository;

/**
 * Static setters that write the injected dependencies straight into the activity's fields. Nothing
 * here checks for null or for repeated calls.
 */
public final class GuidelineSearchActivityInjector implements MembersInjector<GuidelineSearchActivity> {
  private final Provider<AdRepository> promotionRepoProvider;
  private final Provider<GuidelineRepository> apiClientProvider;

  public GuidelineSearchActivityInjector(Provider<AdRepository> promotionRepoProvider, Provider<GuidelineRepository> apiClientProvider) {
    this.promotionRepoProvider = promotionRepoProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public void injectMembers(GuidelineSearchActivity instance) {
    injectSearchController(instance, promotionRepoProvider.get());
    injectApiClient(instance, apiClientProvider.get());
  }

    public static void injectSearchController(GuidelineSearchActivity instance, AdRepository promotionRepo) {
        instance.promotionRepo = promotionRepo;
    }

    public static void injectApiClient(GuidelineSearchActivity instance, GuidelineRepository apiClient) {
        instance.repo = apiClient;
    }
}
