package drugui;

import app.storage.LocalDataStore;
import cn.dorvebex.drug.ui.DrugSearchActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchActivity_MembersInjector implements MembersInjector<DrugSearchActivity> {
    private final Provider<LocalDataStore> sharedPreferenceDataSourceProvider;
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugSearchActivity_MembersInjector(Provider<LocalDataStore> sharedPreferenceDataSourceProvider, Provider<GuidelineRepository> mRepoProvider) {
        this.sharedPreferenceDataSourceProvider = sharedPreferenceDataSourceProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchActivity instance) {
        injectSharedPreferenceDataSource(instance, sharedPreferenceDataSourceProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectSharedPreferenceDataSource(DrugSearchActivity instance, LocalDataStore appDAO) {
        instance.appDAO = appDAO;
    }

    public static void injectMRepo(DrugSearchActivity instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }
}
