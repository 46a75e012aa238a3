/*
 * Sets KnowledgeBaseCatalogFragment's knowledge repository from a Dagger provider. Each call to
 * injectMembers asks the provider for a value and hands it to the static injectRepo. injectRepo
 * writes the repo field directly, so that field cannot be private.
 */
package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCatalogFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class KnowledgeBaseCatalogFragmentInjector implements MembersInjector<KnowledgeBaseCatalogFragment> {
    private final Provider<KnowledgeRepository> repoProvider;

    public KnowledgeBaseCatalogFragmentInjector(Provider<KnowledgeRepository> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseCatalogFragment instance) {
        injectRepo(instance, repoProvider.get());
    }

    public static void injectRepo(KnowledgeBaseCatalogFragment instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
