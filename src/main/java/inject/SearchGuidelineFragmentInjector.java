package inject;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.search.SearchGuidelineFragment;

import app.pay.SignUtil;

import app.storage.GuidelineOfflineDb;

/**
 * Three separate GuidelineRepo parameters each go to their own field. The caller decides whether
 * they are one shared instance or distinct ones. Each setter is a plain field assignment with no
 * checks.
 */
public final class SearchGuidelineFragmentInjector implements gi.a_2<SearchGuidelineFragment> {
    public static void injectApiClient(SearchGuidelineFragment instance, GuidelineRepo apiClient) {
        instance.apiClient = apiClient;
    }

    public static void injectSearchClient(SearchGuidelineFragment instance, GuidelineRepo searchClient) {
        instance.searchClient = searchClient;
    }

    public static void injectHistoryClient(SearchGuidelineFragment instance, GuidelineRepo historyClient) {
        instance.historyClient = historyClient;
    }

    public static void injectUserDatabase(SearchGuidelineFragment instance, GuidelineOfflineDb userDatabase) {
        instance.userDatabase = userDatabase;
    }

    public static void injectAnalytics(SearchGuidelineFragment instance, SignUtil analytics) {
        instance.analytics = analytics;
    }
}
