package app.inject;

import collect.UserRepo;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;

import dagger.MembersInjector;

/**
 * injectViewModelFactory sets mUserRepo and injectPresenter sets cacheHelper. Both fields are
 * assigned directly.
 */
public final class KnowledgeFragmentInjector implements MembersInjector<KnowledgeFragment> {
    public static void injectViewModelFactory(KnowledgeFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectPresenter(KnowledgeFragment instance, KnowledgeRepository cacheHelper) {
        instance.cacheHelper = cacheHelper;
    }
}
