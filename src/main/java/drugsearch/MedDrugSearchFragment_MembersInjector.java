package drugsearch;

import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MedDrugSearchFragment_MembersInjector implements MembersInjector<MedDrugSearchFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public MedDrugSearchFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(MedDrugSearchFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(MedDrugSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
