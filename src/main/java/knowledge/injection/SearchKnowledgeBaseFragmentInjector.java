package knowledge.injection;

import repository.GuidelineRepository;

import repository.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment;

import inject.MembersInjector;

/**
 * Sets the fragment's repository fields directly, so those fields must stay reachable from this
 * package.
 */
public final class SearchKnowledgeBaseFragmentInjector implements MembersInjector<SearchKnowledgeBaseFragment> {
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
