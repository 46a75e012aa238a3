package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment;

import inject.MembersInjector;

/**
 * Sets the fragment's repo field directly; the field must stay reachable from here.
 */
public final class TranslateTaskCorrectionFragmentInjector implements MembersInjector<TranslateTaskCorrectionFragment> {
    public static void injectPresenter(TranslateTaskCorrectionFragment fragment, GuidelineRepository repo) {
        fragment.repo = repo;
    }
}
