package app.inject;

import app.collect.UserRepo;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * injectMUserRepo sets mUserRepo and injectCacheHelper sets cacheHelper. Both fields are
 * assigned directly.
 */
public final class KnowledgeFragmentInjector implements MembersInjector<KnowledgeFragment> {
    private final Provider<UserRepo> userRepoProvider;
    private final Provider<KnowledgeRepository> cacheHelperProvider;

    public KnowledgeFragmentInjector(Provider<UserRepo> userRepoProvider, Provider<KnowledgeRepository> cacheHelperProvider) {
        this.userRepoProvider = userRepoProvider;
        this.cacheHelperProvider = cacheHelperProvider;
    }

    @Override
    public void injectMembers(KnowledgeFragment instance) {
        injectMUserRepo(instance, userRepoProvider.get());
        injectCacheHelper(instance, cacheHelperProvider.get());
    }

    public static void injectMUserRepo(KnowledgeFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectCacheHelper(KnowledgeFragment instance, KnowledgeRepository cacheHelper) {
        instance.cacheHelper = cacheHelper;
    }
}
