package cn.dorvebex.guideline.knowledge_base.ui;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import dagger.MembersInjector;

/**
 * Fills the members of KnowledgeDetailsActivity by direct field assignment, so those fields must
 * be visible within this package.
 */
public final class        KnowledgeDetailsInjector implements MembersInjector<KnowledgeDetailsActivity>
{
    public static void injectPresenter(final KnowledgeDetailsActivity instance, final GuidelineRepository repository) {
        instance.logRepository = repository;
    }


    public static void injectRouter(final KnowledgeDetailsActivity instance, final KnowledgeRepository repository) {
        instance.catalogRepository = repository;
    }
}
