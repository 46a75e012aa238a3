/*
 * Gives a DrugSearchFragment its guidelineRepo, a GuidelineRepository asked from the held provider
 * on each injection.
 */
package drugui;

import cn.dorvebex.drug.ui.DrugSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchFragment_MembersInjector implements MembersInjector<DrugSearchFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public DrugSearchFragment_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchFragment instance) {
        // The provider is asked on every call, so repeated injection may change the instance.
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    public static void injectGuidelineRepo(DrugSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
