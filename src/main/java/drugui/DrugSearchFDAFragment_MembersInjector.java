/*
 * Sets a DrugSearchFDAFragment's guidelineRepo to a GuidelineRepository from the held provider
 * during injectMembers.
 */
package drugui;

import cn.dorvebex.drug.ui.DrugSearchFDAFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DrugSearchFDAFragment_MembersInjector implements MembersInjector<DrugSearchFDAFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public DrugSearchFDAFragment_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(DrugSearchFDAFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    /**
     * Since the fragment is in another package, guidelineRepo must stay public.
     */
    public static void injectGuidelineRepo(DrugSearchFDAFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
