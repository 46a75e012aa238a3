/*
 * Injects two repositories into a SearchKnowledgeBaseFragment through Dagger's MembersInjector.
 * injectMembers gets each repository from its Provider and assigns it to the fragment field
 * through a static helper.
 */
package knowledge.injection;

import repository.GuidelineRepository;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.search.SearchKnowledgeBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchKnowledgeBaseFragmentInjector implements MembersInjector<SearchKnowledgeBaseFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<KnowledgeRepository> mRepoProvider;

    public SearchKnowledgeBaseFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<KnowledgeRepository> mRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(SearchKnowledgeBaseFragment instance) {
        // Each Provider.get happens once per injection, so the binding's scope decides whether
        // fragments share a repository.
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectMRepo(instance, mRepoProvider.get());
    }

    /**
     * The static setters let a caller that already holds the repositories fill the fields without
     * a Provider; they write the fields directly, so those fields must not be private.
     */
    public static void injectGuidelineRepo(SearchKnowledgeBaseFragment fragment, GuidelineRepository guidelineRepo) {
        fragment.guidelineRepo = guidelineRepo;
    }

    public static void injectMRepo(SearchKnowledgeBaseFragment fragment, KnowledgeRepository mRepo) {
        fragment.mRepo = mRepo;
    }
}
