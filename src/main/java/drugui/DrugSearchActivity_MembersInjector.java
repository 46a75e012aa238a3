/*
 * Supplies a DrugSearchActivity with a LocalDataStore, kept in appDAO, and a GuidelineRepository,
 * kept in mRepo; injectMembers asks both held providers.
 */
package drugui;

import app.storage.LocalDataStore;
import cn.dorvebex.drug.ui.DrugSearchActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchActivity_MembersInjector implements MembersInjector<DrugSearchActivity> {
    private final Provider<LocalDataStore> appDAOProvider;
    private final Provider<GuidelineRepository> mRepoProvider;

    /**
     * Both providers are only stored here; nothing is fetched until injectMembers.
     */
    public DrugSearchActivity_MembersInjector(Provider<LocalDataStore> appDAOProvider, Provider<GuidelineRepository> mRepoProvider) {
        this.appDAOProvider = appDAOProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchActivity instance) {
        // The store is assigned before the repository.
        injectAppDAO(instance, appDAOProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectAppDAO(DrugSearchActivity instance, LocalDataStore appDAO) {
        instance.appDAO = appDAO;
    }

    public static void injectMRepo(DrugSearchActivity instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }
}
