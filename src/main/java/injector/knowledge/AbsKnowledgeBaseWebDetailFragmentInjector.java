package injector.knowledge;

import knowledgedata.KnowledgeRepository;

import cn.dorvebex.guideline.knowledge_base.ui.detail.AbsKnowledgeBaseWebDetailFragment;

import gi.a_2;

public final class AbsKnowledgeBaseWebDetailFragmentInjector implements
    a_2<AbsKnowledgeBaseWebDetailFragment> {
  public static void injectKnowledgeRepository(AbsKnowledgeBaseWebDetailFragment instance,
      KnowledgeRepository knowledgeRepository) {
    // Plain field write: the fragment must still declare an accessible knowledgeRepository field.
    instance.knowledgeRepository = knowledgeRepository;
  }
}
