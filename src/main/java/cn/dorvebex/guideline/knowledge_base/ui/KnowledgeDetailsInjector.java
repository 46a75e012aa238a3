/*
 * Dagger members injector for KnowledgeDetailsActivity: it keeps one provider per repository and,
 * in injectMembers, asks each provider for a value and assigns it straight into the activity's
 * fields through the two static helpers, which can also be called on their own.
 */
package cn.dorvebex.guideline.knowledge_base.ui;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class        KnowledgeDetailsInjector implements MembersInjector<KnowledgeDetailsActivity>
{
    private final Provider<GuidelineRepository> logRepositoryProvider;
    private final Provider<KnowledgeRepository> catalogRepositoryProvider;

    public KnowledgeDetailsInjector(Provider<GuidelineRepository> logRepositoryProvider, Provider<KnowledgeRepository> catalogRepositoryProvider) {
        this.logRepositoryProvider = logRepositoryProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
    }

    @Override
    public void injectMembers(KnowledgeDetailsActivity instance) {
        // The two assignments touch different fields, so their order does not change the result.
        injectLogRepository(instance, logRepositoryProvider.get());
        injectCatalogRepository(instance, catalogRepositoryProvider.get());
    }

    /**
     * Assigns the activity field directly with no null check, so that field must be visible from
     * this package.
     */
    public static void injectLogRepository(final KnowledgeDetailsActivity instance, final GuidelineRepository logRepository) {
        instance.logRepository = logRepository;
    }


    public static void injectCatalogRepository(final KnowledgeDetailsActivity instance, final KnowledgeRepository catalogRepository) {
        instance.catalogRepository = catalogRepository;
    }
}
