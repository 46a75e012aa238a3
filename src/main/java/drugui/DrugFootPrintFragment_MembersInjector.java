/*
 * Gives a DrugFootPrintFragment a UserRepo in mRepo and a GuidelineRepository in mGuidelineRepo,
 * each taken from its own provider when injectMembers runs.
 */
package drugui;

import app.collect.UserRepo;
import cn.dorvebex.drug.ui.DrugFootPrintFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugFootPrintFragment_MembersInjector implements MembersInjector<DrugFootPrintFragment> {
    private final Provider<UserRepo> mRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    /**
     * The first provider feeds mRepo and the second feeds mGuidelineRepo.
     */
    public DrugFootPrintFragment_MembersInjector(Provider<UserRepo> mRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mRepoProvider = mRepoProvider;
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(DrugFootPrintFragment instance) {
        // The UserRepo is assigned before the GuidelineRepository.
        injectMRepo(instance, mRepoProvider.get());
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    public static void injectMRepo(DrugFootPrintFragment instance, UserRepo mRepo) {
        instance.mRepo = mRepo;
    }

    public static void injectMGuidelineRepo(DrugFootPrintFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
