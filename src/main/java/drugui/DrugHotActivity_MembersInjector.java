/*
 * Supplies a DrugHotActivity's mGuidelineRepo with a GuidelineRepository asked from the provider
 * at injection time.
 */
package drugui;

import cn.dorvebex.drug.ui.DrugHotActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugHotActivity_MembersInjector implements MembersInjector<DrugHotActivity> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public DrugHotActivity_MembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(DrugHotActivity instance) {
        // Each call asks the provider again, so a second injection may bring a different
        // repository.
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    public static void injectMGuidelineRepo(DrugHotActivity instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
