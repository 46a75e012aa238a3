/*
 * Fills a ClinicalDrugFragment's mGuideRepo field with a GuidelineRepository from the provider
 * passed to the constructor.
 */
package drugui;

import cn.dorvebex.drug.ui.ClinicalDrugFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ClinicalDrugFragment_MembersInjector implements MembersInjector<ClinicalDrugFragment> {
    private final Provider<GuidelineRepository> mGuideRepoProvider;

    public ClinicalDrugFragment_MembersInjector(Provider<GuidelineRepository> mGuideRepoProvider) {
        this.mGuideRepoProvider = mGuideRepoProvider;
    }

    @Override
    public void injectMembers(ClinicalDrugFragment instance) {
        // The provider is asked again on every injection, so whether instances are shared depends
        // on that provider.
        injectMGuideRepo(instance, mGuideRepoProvider.get());
    }

    /**
     * The field must stay public, as the fragment lives in another package.
     */
    public static void injectMGuideRepo(ClinicalDrugFragment instance, GuidelineRepository mGuideRepo) {
        instance.mGuideRepo = mGuideRepo;
    }
}
