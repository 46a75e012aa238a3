/*
 * Injects a DrugNoticeSearchFragment with a LocalDataStore and a GuidelineRepository, each asked
 * from its own provider inside injectMembers.
 */
package drugui;

import app.storage.LocalDataStore;
import cn.dorvebex.drug.ui.DrugNoticeSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugNoticeSearchFragment_MembersInjector implements MembersInjector<DrugNoticeSearchFragment> {
    private final Provider<LocalDataStore> configHelperProvider;
    private final Provider<GuidelineRepository> repositoryProvider;

    /**
     * The LocalDataStore provider comes first and the repository provider second.
     */
    public DrugNoticeSearchFragment_MembersInjector(Provider<LocalDataStore> configHelperProvider, Provider<GuidelineRepository> repositoryProvider) {
        this.configHelperProvider = configHelperProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public void injectMembers(DrugNoticeSearchFragment instance) {
        // The store goes into configHelper first, then the repository into repository.
        injectConfigHelper(instance, configHelperProvider.get());
        injectRepository(instance, repositoryProvider.get());
    }

    /**
     * This setter and the one below assign directly, so both fields must stay public.
     */
    public static void injectConfigHelper(DrugNoticeSearchFragment instance, LocalDataStore configHelper) {
        instance.configHelper = configHelper;
    }

    public static void injectRepository(DrugNoticeSearchFragment instance, GuidelineRepository repository) {
        instance.repository = repository;
    }
}
