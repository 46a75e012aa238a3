package inject;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.DiseasePromptFragment;

/**
 * Plain field write into the fragment, with no null check.
 */
public final class DiseasePromptInjector implements gi.a_2<DiseasePromptFragment> {
    public static void injectApiClient(DiseasePromptFragment instance, GuidelineRepo apiClient) {
        instance.guidelineRepo = apiClient;
    }
}
