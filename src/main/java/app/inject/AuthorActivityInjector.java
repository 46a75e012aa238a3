package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.AuthorActivity;

import dagger.MembersInjector;

/**
 * Assigns repo directly, so AuthorActivity's repo field cannot be private.
 */
public final class AuthorActivityInjector implements MembersInjector<AuthorActivity> {
    public static void injectPresenter(AuthorActivity instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
