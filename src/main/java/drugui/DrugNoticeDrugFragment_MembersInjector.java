/*
 * Fills two fields of a DrugNoticeDrugFragment: a FenneNorApi into mRepo and a GuidelineRepository
 * into mGuidelineRepo, from the two providers held since construction.
 */
package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugNoticeDrugFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugNoticeDrugFragment_MembersInjector implements MembersInjector<DrugNoticeDrugFragment> {
    private final Provider<FenneNorApi> drugRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public DrugNoticeDrugFragment_MembersInjector(Provider<FenneNorApi> drugRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(DrugNoticeDrugFragment instance) {
        // The FenneNorApi is asked for and assigned before the GuidelineRepository.
        injectDrugRepo(instance, drugRepoProvider.get());
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    /**
     * The name says drugRepo, but the value is written to the fragment's mRepo field.
     */
    public static void injectDrugRepo(DrugNoticeDrugFragment instance, FenneNorApi repo) {
        instance.mRepo = repo;
    }

    public static void injectMGuidelineRepo(DrugNoticeDrugFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
