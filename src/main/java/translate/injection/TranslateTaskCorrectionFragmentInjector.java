/*
 * Dagger members injector that fills a TranslateTaskCorrectionFragment's mRepo field with a
 * GuidelineRepository from its Provider on each injectMembers call.
 */
package translate.injection;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.translate.TranslateTaskCorrectionFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fragment's mRepo field directly; the field must stay reachable from here.
 */
public final class TranslateTaskCorrectionFragmentInjector implements MembersInjector<TranslateTaskCorrectionFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public TranslateTaskCorrectionFragmentInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(TranslateTaskCorrectionFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    /**
     * Static, so a caller with a repository in hand can assign it directly without building this
     * injector.
     */
    public static void injectMRepo(TranslateTaskCorrectionFragment fragment, GuidelineRepository mRepo) {
        fragment.mRepo = mRepo;
    }
}
