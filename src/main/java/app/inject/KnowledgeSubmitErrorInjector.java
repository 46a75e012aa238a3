package app.inject;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeSubmitError;

import dagger.MembersInjector;

/**
 * Writes repo straight onto the instance, so the field must stay non-private.
 */
public final class KnowledgeSubmitErrorInjector implements MembersInjector<KnowledgeSubmitError> {
    public static void injectPresenter(KnowledgeSubmitError instance, KnowledgeRepository repo) {
        instance.repo = repo;
    }
}
