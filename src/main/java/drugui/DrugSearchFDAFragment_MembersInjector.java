package drugui;

import cn.dorvebex.drug.ui.DrugSearchFDAFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchFDAFragment_MembersInjector implements MembersInjector<DrugSearchFDAFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugSearchFDAFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchFDAFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(DrugSearchFDAFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
