package drugui;

import cn.dorvebex.drug.ui.ClinicalDrugFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ClinicalDrugFragment_MembersInjector implements MembersInjector<ClinicalDrugFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public ClinicalDrugFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(ClinicalDrugFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(ClinicalDrugFragment instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }
}
