package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCatalogFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets repo on the fragment directly, so that field cannot be private.
 */
public final class KnowledgeBaseCatalogFragmentInjector implements MembersInjector<KnowledgeBaseCatalogFragment> {
    private final Provider<KnowledgeRepository> presenterProvider;

    public KnowledgeBaseCatalogFragmentInjector(Provider<KnowledgeRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseCatalogFragment instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(KnowledgeBaseCatalogFragment instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
