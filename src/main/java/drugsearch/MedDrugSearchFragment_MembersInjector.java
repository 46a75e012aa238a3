/*
 * Dagger members injector for MedDrugSearchFragment. injectMembers takes a GuidelineRepository
 * from the provider on each call and hands it to the static injectGuidelineRepo, which writes it
 * into the fragment's guidelineRepo field.
 */
package drugsearch;

import cn.dorvebex.guideline.search.drug.MedDrugSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MedDrugSearchFragment_MembersInjector implements MembersInjector<MedDrugSearchFragment> {
    /**
     * Asked for a repository at injection time.
     */
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public MedDrugSearchFragment_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(MedDrugSearchFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    /**
     * Requires guidelineRepo to be public, because the fragment lives in another package.
     */
    public static void injectGuidelineRepo(MedDrugSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
