/*
 * Dagger members injector that gives a ToBeTranslatedFragment its GuidelineRepository, taken from
 * a Provider on each injectMembers call.
 */
package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.ToBeTranslatedFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fragment's mGuidelineRepo directly; the field must stay reachable from here.
 */
public final class ToBeTranslatedFragmentInjector implements MembersInjector<ToBeTranslatedFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public ToBeTranslatedFragmentInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(ToBeTranslatedFragment instance) {
        // get is called once per injection, so whether fragments share one repository depends on
        // the provider's binding.
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    /**
     * Static, so a caller with a repository in hand can assign it without building this injector.
     */
    public static void injectMGuidelineRepo(ToBeTranslatedFragment fragment, GuidelineRepository mGuidelineRepo) {
        fragment.mGuidelineRepo = mGuidelineRepo;
    }
}
