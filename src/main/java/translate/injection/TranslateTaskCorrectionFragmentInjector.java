package translate.injection;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment;

import inject.MembersInjector;

/**
 * Sets the fragment's repo field directly; the field must stay reachable from here.
 */
public final class TranslateTaskCorrectionFragmentInjector implements MembersInjector<TranslateTaskCorrectionFragment> {
    public static void injectPresenter(TranslateTaskCorrectionFragment fragment, GuidelineRepo repo) {
        fragment.repo = repo;
    }
}
