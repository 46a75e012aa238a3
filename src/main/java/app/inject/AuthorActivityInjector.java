package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.AuthorActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Assigns mRepo directly, so AuthorActivity's mRepo field cannot be private.
 */
public final class AuthorActivityInjector implements MembersInjector<AuthorActivity> {
    private final Provider<KnowledgeRepository> presenterProvider;

    public AuthorActivityInjector(Provider<KnowledgeRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(AuthorActivity instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(AuthorActivity instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
