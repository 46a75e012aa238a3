package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.DiseasePromptFragment;

/**
 * Plain field write into the fragment, with no null check.
 */
public final class DiseasePromptInjector implements MembersInjector<DiseasePromptFragment> {
  private final Provider<GuidelineRepository> apiClientProvider;

  public DiseasePromptInjector(Provider<GuidelineRepository> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public void injectMembers(DiseasePromptFragment instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

    public static void injectApiClient(DiseasePromptFragment instance, GuidelineRepository apiClient) {
        instance.mGuidelineRepo = apiClient;
    }
}
