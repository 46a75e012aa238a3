package app.injection3;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Static setters that put the same repository type into two fields: guidelineRepo by
 * injectPresenter and mGuidelineRepo by injectRepository.
 */
public final class SearchLogViewHistroyFragmentInjector implements MembersInjector<SearchLogViewHistroyFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoinjectRepositoryProvider;

    public SearchLogViewHistroyFragmentInjector(Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<GuidelineRepository> mGuidelineRepoinjectRepositoryProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
        this.mGuidelineRepoinjectRepositoryProvider = mGuidelineRepoinjectRepositoryProvider;
    }

    @Override
    public void injectMembers(SearchLogViewHistroyFragment instance) {
        injectPresenter(instance, mGuidelineRepoProvider.get());
        injectRepository(instance, mGuidelineRepoinjectRepositoryProvider.get());
    }


    public static void injectPresenter(SearchLogViewHistroyFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.guidelineRepo = mGuidelineRepo;
    }

    public static void injectRepository(SearchLogViewHistroyFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
