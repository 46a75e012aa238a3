/*
 * Injects three dependencies into a DrugDetailActivity: injectMembers asks each held provider
 * once, then hands the FenneNorApi, UserRepo and MedCaseRepository to the matching static setters.
 */
package drugui;

import app.collect.UserRepo;
import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugDetailActivity;
import medcase.MedCaseRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugDetailActivity_MembersInjector implements MembersInjector<DrugDetailActivity> {
    private final Provider<FenneNorApi> drugRepoProvider;
    private final Provider<UserRepo> mUserRepoProvider;
    private final Provider<MedCaseRepository> medCaseRepoProvider;

    /**
     * Arguments map by position to the three providers, so swapping two of the same type would go
     * unnoticed.
     */
    public DrugDetailActivity_MembersInjector(Provider<FenneNorApi> drugRepoProvider, Provider<UserRepo> mUserRepoProvider, Provider<MedCaseRepository> medCaseRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
        this.mUserRepoProvider = mUserRepoProvider;
        this.medCaseRepoProvider = medCaseRepoProvider;
    }

    @Override
    public void injectMembers(DrugDetailActivity instance) {
        // The fields are set in the order drugRepo, mUserRepo, medCaseRepo; each provider is asked
        // only when its field is reached.
        injectDrugRepo(instance, drugRepoProvider.get());
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectMedCaseRepo(instance, medCaseRepoProvider.get());
    }

    public static void injectDrugRepo(DrugDetailActivity instance, FenneNorApi drugRepo) {
        instance.drugRepo = drugRepo;
    }

    /**
     * The UserRepo goes into the field mUserRepo.
     */
    public static void injectMUserRepo(DrugDetailActivity instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectMedCaseRepo(DrugDetailActivity instance, MedCaseRepository medCaseRepo) {
        instance.medCaseRepo = medCaseRepo;
    }
}
