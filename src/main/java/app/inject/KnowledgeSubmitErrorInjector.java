package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSubmitError;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes mRepo straight onto the instance, so the field must stay non-private.
 */
public final class KnowledgeSubmitErrorInjector implements MembersInjector<KnowledgeSubmitError> {
    private final Provider<KnowledgeRepository> presenterProvider;

    public KnowledgeSubmitErrorInjector(Provider<KnowledgeRepository> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(KnowledgeSubmitError instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(KnowledgeSubmitError instance, KnowledgeRepository repo) {
        instance.mRepo = repo;
    }
}
