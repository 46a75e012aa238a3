/*
 * Dagger members injector that fills a SearchLogViewHistroyFragment's two repository fields from
 * two separate providers.
 */
package app.injection3;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Static setters that put the same repository type into two fields: guidelineRepo by
 * injectGuidelineRepo and mGuidelineRepo by injectMGuidelineRepo.
 */
public final class SearchLogViewHistroyFragmentInjector implements MembersInjector<SearchLogViewHistroyFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public SearchLogViewHistroyFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(SearchLogViewHistroyFragment instance) {
        // Each injection calls get() on both providers again, filling guidelineRepo first and
        // mGuidelineRepo second.
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }


    /**
     * Writes the field directly, so the fragment, which lives in another package, must keep this
     * field public.
     */
    public static void injectGuidelineRepo(SearchLogViewHistroyFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }

    public static void injectMGuidelineRepo(SearchLogViewHistroyFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
