package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.SearchGuidelineFragment;

import app.pay.SignUtil;

import app.storage.GuidelineOfflineDb;

/**
 * Three separate GuidelineRepository parameters each go to their own field. The caller decides whether
 * they are one shared instance or distinct ones. Each setter is a plain field assignment with no
 * checks.
 */
public final class SearchGuidelineFragmentInjector implements MembersInjector<SearchGuidelineFragment> {
  private final Provider<GuidelineRepository> apiClientProvider;
  private final Provider<GuidelineRepository> searchClientProvider;
  private final Provider<GuidelineRepository> historyClientProvider;
  private final Provider<GuidelineOfflineDb> userDatabaseProvider;
  private final Provider<SignUtil> analyticsProvider;

  public SearchGuidelineFragmentInjector(Provider<GuidelineRepository> apiClientProvider, Provider<GuidelineRepository> searchClientProvider, Provider<GuidelineRepository> historyClientProvider, Provider<GuidelineOfflineDb> userDatabaseProvider, Provider<SignUtil> analyticsProvider) {
    this.apiClientProvider = apiClientProvider;
    this.searchClientProvider = searchClientProvider;
    this.historyClientProvider = historyClientProvider;
    this.userDatabaseProvider = userDatabaseProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(SearchGuidelineFragment instance) {
    injectApiClient(instance, apiClientProvider.get());
    injectSearchClient(instance, searchClientProvider.get());
    injectHistoryClient(instance, historyClientProvider.get());
    injectUserDatabase(instance, userDatabaseProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
  }

    public static void injectApiClient(SearchGuidelineFragment instance, GuidelineRepository apiClient) {
        instance.mRepo = apiClient;
    }

    public static void injectSearchClient(SearchGuidelineFragment instance, GuidelineRepository searchClient) {
        instance.mGuideRepo = searchClient;
    }

    public static void injectHistoryClient(SearchGuidelineFragment instance, GuidelineRepository historyClient) {
        instance.mGuidelineRepo = historyClient;
    }

    public static void injectUserDatabase(SearchGuidelineFragment instance, GuidelineOfflineDb userDatabase) {
        instance.mSdcardDAO = userDatabase;
    }

    public static void injectAnalytics(SearchGuidelineFragment instance, SignUtil analytics) {
        instance.mSign = analytics;
    }
}
