package drugui;

import app.collect.UserRepo;
import cn.dorvebex.drug.ui.DrugFootPrintFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugFootPrintFragment_MembersInjector implements MembersInjector<DrugFootPrintFragment> {
    private final Provider<UserRepo> mUserRepoProvider;
    private final Provider<GuidelineRepository> mRepoProvider;

    public DrugFootPrintFragment_MembersInjector(Provider<UserRepo> mUserRepoProvider, Provider<GuidelineRepository> mRepoProvider) {
        this.mUserRepoProvider = mUserRepoProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(DrugFootPrintFragment instance) {
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMUserRepo(DrugFootPrintFragment instance, UserRepo userRepo) {
        instance.mRepo = userRepo;
    }

    public static void injectMRepo(DrugFootPrintFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
