package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCatalogFragment;

import dagger.MembersInjector;

/**
 * Sets repo on the fragment directly, so that field cannot be private.
 */
public final class KnowledgeBaseCatalogFragmentInjector implements MembersInjector<KnowledgeBaseCatalogFragment> {
    public static void injectPresenter(KnowledgeBaseCatalogFragment instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
