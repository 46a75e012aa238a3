package translate.injection;

import app.find.model.GuidelineRepo;

import cn.dorvebex.guideline.translate.ToBeTranslatedFragment;

import inject.MembersInjector;

/**
 * Sets the fragment's guidelineRepo directly; the field must stay reachable from here.
 */
public final class ToBeTranslatedFragmentInjector implements MembersInjector<ToBeTranslatedFragment> {
    public static void injectPresenter(ToBeTranslatedFragment fragment, GuidelineRepo repo) {
        fragment.guidelineRepo = repo;
    }
}
