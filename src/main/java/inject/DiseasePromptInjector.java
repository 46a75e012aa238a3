package inject;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.DiseasePromptFragment;

/**
 * Plain field write into the fragment, with no null check.
 */
public final class DiseasePromptInjector implements MembersInjector<DiseasePromptFragment> {
  private final Provider<GuidelineRepo> apiClientProvider;

  public DiseasePromptInjector(Provider<GuidelineRepo> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public void injectMembers(DiseasePromptFragment instance) {
    injectApiClient(instance, apiClientProvider.get());
  }

    public static void injectApiClient(DiseasePromptFragment instance, GuidelineRepo apiClient) {
        instance.mGuidelineRepo = apiClient;
    }
}
