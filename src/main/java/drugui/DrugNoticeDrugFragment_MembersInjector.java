package drugui;

import app.fennenor.FenneNorApi;
import cn.dorvebex.drug.ui.DrugNoticeDrugFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugNoticeDrugFragment_MembersInjector implements MembersInjector<DrugNoticeDrugFragment> {
    private final Provider<FenneNorApi> drugRepoProvider;
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugNoticeDrugFragment_MembersInjector(Provider<FenneNorApi> drugRepoProvider, Provider<GuidelineRepository> mRepoProvider) {
        this.drugRepoProvider = drugRepoProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugNoticeDrugFragment instance) {
        injectDrugRepo(instance, drugRepoProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectDrugRepo(DrugNoticeDrugFragment instance, FenneNorApi repo) {
        instance.mRepo = repo;
    }

    public static void injectMRepo(DrugNoticeDrugFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
