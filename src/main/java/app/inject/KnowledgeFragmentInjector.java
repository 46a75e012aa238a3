package app.inject;

import app.collect.UserRepo;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.KnowledgeFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * injectViewModelFactory sets mUserRepo and injectPresenter sets cacheHelper. Both fields are
 * assigned directly.
 */
public final class KnowledgeFragmentInjector implements MembersInjector<KnowledgeFragment> {
    private final Provider<UserRepo> viewModelFactoryProvider;
    private final Provider<KnowledgeRepository> presenterProvider;

    public KnowledgeFragmentInjector(Provider<UserRepo> viewModelFactoryProvider, Provider<KnowledgeRepository> presenterProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(KnowledgeFragment instance) {
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectViewModelFactory(KnowledgeFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }

    public static void injectPresenter(KnowledgeFragment instance, KnowledgeRepository cacheHelper) {
        instance.cacheHelper = cacheHelper;
    }
}
