package drugui;

import cn.dorvebex.drug.ui.DrugSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchFragment_MembersInjector implements MembersInjector<DrugSearchFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugSearchFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(DrugSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
