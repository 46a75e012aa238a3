package drugui;

import app.pay.SignUtil;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.drug.ui.DrugSearchAllFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchAllFragment_MembersInjector implements MembersInjector<DrugSearchAllFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;
    private final Provider<SignUtil> schedulerProviderProvider;
    private final Provider<GuidelineOfflineDb> searchHistoryDataSourceProvider;

    public DrugSearchAllFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider, Provider<SignUtil> schedulerProviderProvider, Provider<GuidelineOfflineDb> searchHistoryDataSourceProvider) {
        this.mRepoProvider = mRepoProvider;
        this.schedulerProviderProvider = schedulerProviderProvider;
        this.searchHistoryDataSourceProvider = searchHistoryDataSourceProvider;
    }

    @Override
    public void injectMembers(DrugSearchAllFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
        injectSchedulerProvider(instance, schedulerProviderProvider.get());
        injectSearchHistoryDataSource(instance, searchHistoryDataSourceProvider.get());
    }

    public static void injectMRepo(DrugSearchAllFragment instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }

    public static void injectSchedulerProvider(DrugSearchAllFragment instance, SignUtil signUtil) {
        instance.mSignUtil = signUtil;
    }

    public static void injectSearchHistoryDataSource(DrugSearchAllFragment instance, GuidelineOfflineDb sdcardDAO) {
        instance.mSdcardDAO = sdcardDAO;
    }
}
