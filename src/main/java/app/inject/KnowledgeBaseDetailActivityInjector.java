package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseDetailActivity;

import dagger.MembersInjector;

/**
 * Each method writes one field of the activity directly, so guideRepo and repo must stay
 * non-private.
 */
public final class KnowledgeBaseDetailActivityInjector implements MembersInjector<KnowledgeBaseDetailActivity> {
    public static void injectHelper(KnowledgeBaseDetailActivity instance, GuidelineRepository guideRepo) {
        instance.guideRepo = guideRepo;
    }

    public static void injectPresenter(KnowledgeBaseDetailActivity instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }

}
