package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fragment's mRepo field directly; the field must stay reachable from here.
 */
public final class TranslateTaskCorrectionFragmentInjector implements MembersInjector<TranslateTaskCorrectionFragment> {
    private final Provider<GuidelineRepository> presenterProvider;

    public TranslateTaskCorrectionFragmentInjector(Provider<GuidelineRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(TranslateTaskCorrectionFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(TranslateTaskCorrectionFragment fragment, GuidelineRepository repo) {
        fragment.mRepo = repo;
    }
}
