/*
 * Gives a FaqListActivity a GuidelineRepository in mGuideRepo, asked from the held provider during
 * injectMembers.
 */
package faq;

import cn.dorvebex.drug.ui.faq.FaqListActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FaqListActivity_MembersInjector implements MembersInjector<FaqListActivity> {
    private final Provider<GuidelineRepository> mGuideRepoProvider;

    public FaqListActivity_MembersInjector(Provider<GuidelineRepository> mGuideRepoProvider) {
        this.mGuideRepoProvider = mGuideRepoProvider;
    }

    @Override
    public void injectMembers(FaqListActivity instance) {
        injectMGuideRepo(instance, mGuideRepoProvider.get());
    }

    /**
     * The setter is static, so a caller can assign a repository without building the injector.
     */
    public static void injectMGuideRepo(FaqListActivity instance, GuidelineRepository mGuideRepo) {
        instance.mGuideRepo = mGuideRepo;
    }
}
