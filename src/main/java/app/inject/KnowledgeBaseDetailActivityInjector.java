package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseDetailActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Each method writes one field of the activity directly, so mGuideRepo and mRepo must stay
 * non-private.
 */
public final class KnowledgeBaseDetailActivityInjector implements MembersInjector<KnowledgeBaseDetailActivity> {
    private final Provider<GuidelineRepository> helperProvider;
    private final Provider<KnowledgeRepository> presenterProvider;

    public KnowledgeBaseDetailActivityInjector(Provider<GuidelineRepository> helperProvider, Provider<KnowledgeRepository> presenterProvider) {
        this.helperProvider = helperProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseDetailActivity instance) {
        injectHelper(instance, helperProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectHelper(KnowledgeBaseDetailActivity instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }

    public static void injectPresenter(KnowledgeBaseDetailActivity instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }

}
