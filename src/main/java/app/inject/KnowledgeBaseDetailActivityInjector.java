/*
 * Supplies KnowledgeBaseDetailActivity with a guideline repository and a knowledge repository from
 * two Dagger providers. Each call to injectMembers fetches one value from each provider and sets
 * mGuideRepo before mRepo.
 */
package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseDetailActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Each method writes one field of the activity directly, so mGuideRepo and mRepo must stay
 * non-private.
 */
public final class KnowledgeBaseDetailActivityInjector implements MembersInjector<KnowledgeBaseDetailActivity> {
    private final Provider<GuidelineRepository> guideRepoProvider;
    private final Provider<KnowledgeRepository> repoProvider;

    public KnowledgeBaseDetailActivityInjector(Provider<GuidelineRepository> guideRepoProvider, Provider<KnowledgeRepository> repoProvider) {
        this.guideRepoProvider = guideRepoProvider;
        this.repoProvider = repoProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseDetailActivity instance) {
        injectMGuideRepo(instance, guideRepoProvider.get());
        injectMRepo(instance, repoProvider.get());
    }

    /**
     * Static, so either field can be set alone with a ready value, without constructing the
     * injector.
     */
    public static void injectMGuideRepo(KnowledgeBaseDetailActivity instance, GuidelineRepository guideRepo) {
        instance.mGuideRepo = guideRepo;
    }

    public static void injectMRepo(KnowledgeBaseDetailActivity instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }

}
