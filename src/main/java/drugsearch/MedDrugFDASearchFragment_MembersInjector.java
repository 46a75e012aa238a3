package drugsearch;

import cn.dorvebex.guideline.search.drug.MedDrugFDASearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MedDrugFDASearchFragment_MembersInjector implements MembersInjector<MedDrugFDASearchFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public MedDrugFDASearchFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(MedDrugFDASearchFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(MedDrugFDASearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
