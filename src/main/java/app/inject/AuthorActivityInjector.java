/*
 * Fills AuthorActivity's knowledge repository from a Dagger provider. Each call to injectMembers
 * asks the provider for a value and passes it to the static injectMRepo. A caller that already
 * holds a repository can call injectMRepo directly, without building an injector.
 */
package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.AuthorActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mRepo directly, so AuthorActivity's mRepo field cannot be private.
 */
public final class AuthorActivityInjector implements MembersInjector<AuthorActivity> {
    private final Provider<KnowledgeRepository> repoProvider;

    public AuthorActivityInjector(Provider<KnowledgeRepository> repoProvider) {
        this.repoProvider = repoProvider;
    }

    @Override
    public void injectMembers(AuthorActivity instance) {
        injectMRepo(instance, repoProvider.get());
    }

    public static void injectMRepo(AuthorActivity instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
