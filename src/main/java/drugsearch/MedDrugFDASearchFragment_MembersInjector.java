/*
 * Dagger members injector that sets the guidelineRepo field of a MedDrugFDASearchFragment.
 * injectMembers takes a repository from the provider on each call, and the static
 * injectGuidelineRepo does the assignment, so it can also be called with a repository directly.
 */
package drugsearch;

import cn.dorvebex.guideline.search.drug.MedDrugFDASearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MedDrugFDASearchFragment_MembersInjector implements MembersInjector<MedDrugFDASearchFragment> {
    /**
     * Asked for a repository at injection time, not when the injector is built.
     */
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public MedDrugFDASearchFragment_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(MedDrugFDASearchFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    /**
     * The fragment is in another package, so guidelineRepo must be public for this assignment to
     * compile.
     */
    public static void injectGuidelineRepo(MedDrugFDASearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
