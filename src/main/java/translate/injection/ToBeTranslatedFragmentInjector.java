package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.ToBeTranslatedFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fragment's mGuidelineRepo directly; the field must stay reachable from here.
 */
public final class ToBeTranslatedFragmentInjector implements MembersInjector<ToBeTranslatedFragment> {
    private final Provider<GuidelineRepository> presenterProvider;

    public ToBeTranslatedFragmentInjector(Provider<GuidelineRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ToBeTranslatedFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(ToBeTranslatedFragment fragment, GuidelineRepository repo) {
        fragment.mGuidelineRepo = repo;
    }
}
