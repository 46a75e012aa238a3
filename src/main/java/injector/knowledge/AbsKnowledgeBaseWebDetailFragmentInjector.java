/*
 * Dagger members injector for AbsKnowledgeBaseWebDetailFragment and any subclass instance.
 * injectMembers obtains a KnowledgeRepository from the provider each time it runs and passes it to
 * the static injectKnowledgeRepository, which stores it on the fragment. The constructor only
 * keeps the provider, so no repository is requested until injection.
 */
package injector.knowledge;

import knowledge.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AbsKnowledgeBaseWebDetailFragmentInjector implements
    MembersInjector<AbsKnowledgeBaseWebDetailFragment> {
  private final Provider<KnowledgeRepository> knowledgeRepositoryProvider;

  public AbsKnowledgeBaseWebDetailFragmentInjector(Provider<KnowledgeRepository> knowledgeRepositoryProvider) {
    this.knowledgeRepositoryProvider = knowledgeRepositoryProvider;
  }

  @Override
  public void injectMembers(AbsKnowledgeBaseWebDetailFragment instance) {
    injectKnowledgeRepository(instance, knowledgeRepositoryProvider.get());
  }

  public static void injectKnowledgeRepository(AbsKnowledgeBaseWebDetailFragment instance,
      KnowledgeRepository knowledgeRepository) {
    // Plain field write: the fragment must still declare an accessible mKnowledgeRepo field.
    instance.mKnowledgeRepo = knowledgeRepository;
  }
}
