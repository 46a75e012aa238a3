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
    private final Provider<MedCaseRepository> drugCacheRepoProvider;

    public DrugDetailActivity_MembersInjector(Provider<FenneNorApi> drugRepoProvider, Provider<UserRepo> mUserRepoProvider, Provider<MedCaseRepository> drugCacheRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
        this.mUserRepoProvider = mUserRepoProvider;
        this.drugCacheRepoProvider = drugCacheRepoProvider;
    }

    @Override
    public void injectMembers(DrugDetailActivity instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectDrugCacheRepo(instance, drugCacheRepoProvider.get());
    }

    public static void injectDrugRepo(DrugDetailActivity instance, FenneNorApi drugRepo) {
        instance.drugRepo = drugRepo;
    }

    public static void injectMUserRepo(DrugDetailActivity instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectDrugCacheRepo(DrugDetailActivity instance, MedCaseRepository medCaseRepo) {
        instance.medCaseRepo = medCaseRepo;
    }
}
