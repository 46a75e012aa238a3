package faq;

import cn.dorvebex.drug.ui.faq.FaqListActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FaqListActivity_MembersInjector implements MembersInjector<FaqListActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public FaqListActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(FaqListActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(FaqListActivity instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }
}
