/*
 * Fills the four injectable fields of KnowledgeFootPrintFragment: injectMembers takes one value
 * from each provider, in declaration order, and passes it to the matching static setter, which
 * writes a single field. mGuidelineRepo and guidelineRepo each receive a GuidelineRepository from
 * a separate provider, so whether they hold the same object depends on how those providers were
 * built.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import app.collect.UserRepo;
import knowledge.KnowledgeRepository;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class KnowledgeFootPrintFragment_MembersInjector implements MembersInjector<KnowledgeFootPrintFragment> {
    private final Provider<KnowledgeRepository> mRepoProvider;
    private final Provider<UserRepo> mUserRepoProvider;
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    /**
     * The constructor only stores the providers; nothing is fetched until injectMembers runs.
     */
    public KnowledgeFootPrintFragment_MembersInjector(Provider<KnowledgeRepository> mRepoProvider, Provider<UserRepo> mUserRepoProvider, Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider) {
        this.mRepoProvider = mRepoProvider;
        this.mUserRepoProvider = mUserRepoProvider;
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(KnowledgeFootPrintFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
        injectMUserRepo(instance, mUserRepoProvider.get());
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    /**
     * The setters are static and take the instance, so one field can be set without the providers.
     */
    public static void injectMRepo(KnowledgeFootPrintFragment instance, KnowledgeRepository knowledgeRepo) {
        instance.mRepo = knowledgeRepo;
    }

    public static void injectMUserRepo(KnowledgeFootPrintFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectMGuidelineRepo(KnowledgeFootPrintFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }

    public static void injectGuidelineRepo(KnowledgeFootPrintFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
