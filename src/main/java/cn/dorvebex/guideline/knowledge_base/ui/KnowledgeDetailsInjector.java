package cn.dorvebex.guideline.knowledge_base.ui;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the members of KnowledgeDetailsActivity by direct field assignment, so those fields must
 * be visible within this package.
 */
public final class        KnowledgeDetailsInjector implements MembersInjector<KnowledgeDetailsActivity>
{
    private final Provider<GuidelineRepository> presenterProvider;
    private final Provider<KnowledgeRepository> routerProvider;

    public KnowledgeDetailsInjector(Provider<GuidelineRepository> presenterProvider, Provider<KnowledgeRepository> routerProvider) {
        this.presenterProvider = presenterProvider;
        this.routerProvider = routerProvider;
    }

    @Override
    public void injectMembers(KnowledgeDetailsActivity instance) {
        injectPresenter(instance, presenterProvider.get());
        injectRouter(instance, routerProvider.get());
    }

    public static void injectPresenter(final KnowledgeDetailsActivity instance, final GuidelineRepository repository) {
        instance.logRepository = repository;
    }


    public static void injectRouter(final KnowledgeDetailsActivity instance, final KnowledgeRepository repository) {
        instance.catalogRepository = repository;
    }
}
