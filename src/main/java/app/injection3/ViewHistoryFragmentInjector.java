package app.injection3;

import app.find.model.GuidelineRepository;

import cn.dorvebex.guideline.my.viewhistory.ViewHistoryFragment;

import dagger.MembersInjector;

public final class ViewHistoryFragmentInjector implements MembersInjector<ViewHistoryFragment> {

    /**
     * Assigns the given repository to the fragment's guidelineRepo field.
     */
    public static void injectPresenter(ViewHistoryFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.guidelineRepo = mGuidelineRepo;
    }
}
