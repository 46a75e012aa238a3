package app.injection3;

import app.find.model.GuidelineRepository;

import cn.dorvebex.guideline.my.viewhistory.SearchLogViewHistroyFragment;

import dagger.MembersInjector;

/**
 * Static setters that put the same repository type into two fields: guidelineRepo by
 * injectPresenter and mGuidelineRepo by injectRepository.
 */
public final class SearchLogViewHistroyFragmentInjector implements MembersInjector<SearchLogViewHistroyFragment> {

    public static void injectPresenter(SearchLogViewHistroyFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.guidelineRepo = mGuidelineRepo;
    }

    public static void injectRepository(SearchLogViewHistroyFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
