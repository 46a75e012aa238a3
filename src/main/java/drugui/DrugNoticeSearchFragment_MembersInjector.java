package drugui;

import app.storage.LocalDataStore;
import cn.dorvebex.drug.ui.DrugNoticeSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugNoticeSearchFragment_MembersInjector implements MembersInjector<DrugNoticeSearchFragment> {
    private final Provider<LocalDataStore> sharedPreferenceDataSourceProvider;
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugNoticeSearchFragment_MembersInjector(Provider<LocalDataStore> sharedPreferenceDataSourceProvider, Provider<GuidelineRepository> mRepoProvider) {
        this.sharedPreferenceDataSourceProvider = sharedPreferenceDataSourceProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugNoticeSearchFragment instance) {
        injectSharedPreferenceDataSource(instance, sharedPreferenceDataSourceProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectSharedPreferenceDataSource(DrugNoticeSearchFragment instance, LocalDataStore configHelper) {
        instance.configHelper = configHelper;
    }

    public static void injectMRepo(DrugNoticeSearchFragment instance, GuidelineRepository repository) {
        instance.repository = repository;
    }
}
