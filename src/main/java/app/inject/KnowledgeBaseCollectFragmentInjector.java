/*
 * Supplies KnowledgeBaseCollectFragment with a guideline repository and a knowledge repository
 * taken from two Dagger providers. Each call to injectMembers takes one value from each provider
 * and writes guidelineRepo first, then mRepo.
 */
package app.inject;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeBaseCollectFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * injectGuidelineRepo sets guidelineRepo and injectMRepo sets mRepo. Both are direct field writes, so
 * neither field can be private.
 */
public final class KnowledgeBaseCollectFragmentInjector implements MembersInjector<KnowledgeBaseCollectFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<KnowledgeRepository> repoProvider;

    public KnowledgeBaseCollectFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<KnowledgeRepository> repoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.repoProvider = repoProvider;
    }

    @Override
    public void injectMembers(KnowledgeBaseCollectFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectMRepo(instance, repoProvider.get());
    }

    /**
     * Static, so a caller holding a repository can set this one field without an injector instance
     * or the other provider.
     */
    public static void injectGuidelineRepo(KnowledgeBaseCollectFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }

    public static void injectMRepo(KnowledgeBaseCollectFragment instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
