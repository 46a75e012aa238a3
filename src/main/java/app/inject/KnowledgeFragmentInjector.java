/*
 * Gives KnowledgeFragment a user repository and a knowledge repository taken from two Dagger
 * providers. Each call to injectMembers fetches one value per provider and sets the user
 * repository before the knowledge repository.
 */
package app.inject;

import app.collect.UserRepo;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * injectMUserRepo sets mUserRepo and injectMKnowledgeRepo sets mKnowledgeRepo. Both fields are
 * assigned directly.
 */
public final class KnowledgeFragmentInjector implements MembersInjector<KnowledgeFragment> {
    private final Provider<UserRepo> userRepoProvider;
    private final Provider<KnowledgeRepository> knowledgeRepoProvider;

    public KnowledgeFragmentInjector(Provider<UserRepo> userRepoProvider, Provider<KnowledgeRepository> knowledgeRepoProvider) {
        this.userRepoProvider = userRepoProvider;
        this.knowledgeRepoProvider = knowledgeRepoProvider;
    }

    @Override
    public void injectMembers(KnowledgeFragment instance) {
        injectMUserRepo(instance, userRepoProvider.get());
        injectMKnowledgeRepo(instance, knowledgeRepoProvider.get());
    }

    /**
     * Static helpers let code that already has a repository set one field without building the
     * injector or touching the other provider.
     */
    public static void injectMUserRepo(KnowledgeFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectMKnowledgeRepo(KnowledgeFragment instance, KnowledgeRepository knowledgeRepo) {
        instance.mKnowledgeRepo = knowledgeRepo;
    }
}
