/*
 * Sets a FaqActivity's mRepo to a GuidelineRepository from the held provider each time
 * injectMembers runs.
 */
package faq;

import cn.dorvebex.drug.ui.faq.FaqActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FaqActivity_MembersInjector implements MembersInjector<FaqActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public FaqActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(FaqActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    /**
     * The field must stay public for this assignment to compile from this package.
     */
    public static void injectMRepo(FaqActivity instance, GuidelineRepository repo) {
        instance.mRepo = repo;
    }
}
