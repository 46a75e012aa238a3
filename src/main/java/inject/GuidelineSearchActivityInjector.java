package inject;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.GuidelineSearchActivity;

import app.ad.AdRepository;

/**
 * Static setters that write the injected dependencies straight into the activity's fields. Nothing
 * here checks for null or for repeated calls.
 */
public final class GuidelineSearchActivityInjector implements gi.a_2<GuidelineSearchActivity> {
    public static void injectSearchController(GuidelineSearchActivity instance, AdRepository promotionRepo) {
        instance.promotionRepo = promotionRepo;
    }

    public static void injectApiClient(GuidelineSearchActivity instance, GuidelineRepo apiClient) {
        instance.repo = apiClient;
    }
}
