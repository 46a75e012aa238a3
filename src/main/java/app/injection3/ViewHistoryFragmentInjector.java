/*
 * Dagger members injector that sets a ViewHistoryFragment's single repository field from one
 * provider.
 */
package app.injection3;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.my.viewhistory.ViewHistoryFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ViewHistoryFragmentInjector implements MembersInjector<ViewHistoryFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public ViewHistoryFragmentInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(ViewHistoryFragment instance) {
        // The provider is asked on every injection, so whether fragments share one repository
        // depends on how that provider was bound.
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }


    /**
     * Assigns the given repository to the fragment's mGuidelineRepo field.
     */
    public static void injectMGuidelineRepo(ViewHistoryFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
