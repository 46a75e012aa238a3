package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment;

import dagger.MembersInjector;

/**
 * injectHelper sets guidelineRepo and injectPresenter sets repo. Both are direct field writes, so
 * neither field can be private.
 */
public final class KnowledgeBaseCollectFragmentInjector implements MembersInjector<KnowledgeBaseCollectFragment> {
    public static void injectHelper(KnowledgeBaseCollectFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }

    public static void injectPresenter(KnowledgeBaseCollectFragment instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
