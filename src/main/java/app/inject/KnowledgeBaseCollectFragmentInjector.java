package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * injectHelper sets guidelineRepo and injectPresenter sets mRepo. Both are direct field writes, so
 * neither field can be private.
 */
public final class KnowledgeBaseCollectFragmentInjector implements MembersInjector<KnowledgeBaseCollectFragment> {
    private final Provider<GuidelineRepository> helperProvider;
    private final Provider<KnowledgeRepository> presenterProvider;

    public KnowledgeBaseCollectFragmentInjector(Provider<GuidelineRepository> helperProvider, Provider<KnowledgeRepository> presenterProvider) {
        this.helperProvider = helperProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseCollectFragment instance) {
        injectHelper(instance, helperProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectHelper(KnowledgeBaseCollectFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }

    public static void injectPresenter(KnowledgeBaseCollectFragment instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
