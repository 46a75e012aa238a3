package searchall;

import app.ad.AdRepository;
import app.pay.SignUtil;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.guideline.search.all.SearchAllFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the five fields the component hands SearchAllFragment: the repository its requests go
 * through, the signer and offline store its view model is built with, and the ad and task
 * repositories.
 */
public final class SearchAllFragment_MembersInjector implements MembersInjector<SearchAllFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;
    private final Provider<SignUtil> schedulerProviderProvider;
    private final Provider<GuidelineOfflineDb> searchHistoryDataSourceProvider;
    private final Provider<AdRepository> dictSearchRepoProvider;
    private final Provider<GuideRepository> taskRepoProvider;

    public SearchAllFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider, Provider<SignUtil> schedulerProviderProvider, Provider<GuidelineOfflineDb> searchHistoryDataSourceProvider, Provider<AdRepository> dictSearchRepoProvider, Provider<GuideRepository> taskRepoProvider) {
        this.mRepoProvider = mRepoProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.searchHistoryDataSourceProvider = searchHistoryDataSourceProvider;
        this.dictSearchRepoProvider = dictSearchRepoProvider;
        this.taskRepoProvider = taskRepoProvider;
    }

    @Override
    public void injectMembers(SearchAllFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
        injectSchedulerProvider(instance, schedulerProviderProvider.get());
        injectSearchHistoryDataSource(instance, searchHistoryDataSourceProvider.get());
        injectDictSearchRepo(instance, dictSearchRepoProvider.get());
        injectTaskRepo(instance, taskRepoProvider.get());
    }

    public static void injectMRepo(SearchAllFragment instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }

    public static void injectSchedulerProvider(SearchAllFragment instance, SignUtil signUtil) {
        instance.mSignUtil = signUtil;
    }

    public static void injectSearchHistoryDataSource(SearchAllFragment instance, GuidelineOfflineDb sdcardDAO) {
        instance.mSdcardDAO = sdcardDAO;
    }

    public static void injectDictSearchRepo(SearchAllFragment instance, AdRepository dictSearchRepo) {
        instance.mDictSearchRepo = dictSearchRepo;
    }

    public static void injectTaskRepo(SearchAllFragment instance, GuideRepository taskRepo) {
        instance.mTaskRepo = taskRepo;
    }
}
