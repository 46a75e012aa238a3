package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.ToBeTranslatedFragment;

import inject.MembersInjector;

/**
 * Sets the fragment's guidelineRepo directly; the field must stay reachable from here.
 */
public final class ToBeTranslatedFragmentInjector implements MembersInjector<ToBeTranslatedFragment> {
    public static void injectPresenter(ToBeTranslatedFragment fragment, GuidelineRepository repo) {
        fragment.guidelineRepo = repo;
    }
}
