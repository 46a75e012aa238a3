/*
 * Sets KnowledgeSubmitError's knowledge repository from a Dagger provider. Each call to
 * injectMembers fetches a value from the provider and passes it to the static injectMRepo. Code
 * that already holds a repository can call injectMRepo directly, without creating an injector.
 */
package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSubmitError;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes mRepo straight onto the instance, so the field must stay non-private.
 */
public final class KnowledgeSubmitErrorInjector implements MembersInjector<KnowledgeSubmitError> {
    private final Provider<KnowledgeRepository> repoProvider;

    public KnowledgeSubmitErrorInjector(Provider<KnowledgeRepository> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public void injectMembers(KnowledgeSubmitError instance) {
        injectMRepo(instance, repoProvider.get());
    }

    public static void injectMRepo(KnowledgeSubmitError instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
