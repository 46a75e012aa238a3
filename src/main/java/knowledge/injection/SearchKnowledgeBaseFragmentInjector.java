package knowledge.injection;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the fragment's repository fields directly, so those fields must stay reachable from this
 * package.
 */
public final class SearchKnowledgeBaseFragmentInjector implements MembersInjector<SearchKnowledgeBaseFragment> {
    private final Provider<GuidelineRepository> presenterProvider;
    private final Provider<KnowledgeRepository> modelProvider;

    public SearchKnowledgeBaseFragmentInjector(Provider<GuidelineRepository> presenterProvider, Provider<KnowledgeRepository> modelProvider) {
        this.presenterProvider = presenterProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public void injectMembers(SearchKnowledgeBaseFragment instance) {
        injectPresenter(instance, presenterProvider.get());
        injectModel(instance, modelProvider.get());
    }

    public static void injectPresenter(SearchKnowledgeBaseFragment fragment, GuidelineRepository repo) {
        fragment.guidelineRepo = repo;
    }

    /**
     * Supplies the knowledge repository as the fragment's mRepo.
     */
    public static void injectModel(SearchKnowledgeBaseFragment fragment, KnowledgeRepository secBasicRepository) {
        fragment.mRepo = secBasicRepository;
    }
}
