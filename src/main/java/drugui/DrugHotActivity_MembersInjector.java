package drugui;

import cn.dorvebex.drug.ui.DrugHotActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugHotActivity_MembersInjector implements MembersInjector<DrugHotActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugHotActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugHotActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(DrugHotActivity instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
