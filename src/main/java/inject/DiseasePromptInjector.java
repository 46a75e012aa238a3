/*
 * Dagger members injector that fills DiseasePromptFragment's mGuidelineRepo with a
 * GuidelineRepository taken from its provider.
 */
package inject;

import repository.GuidelineRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

import cn.dorvebex.guideline.search.DiseasePromptFragment;

public final class DiseasePromptInjector implements MembersInjector<DiseasePromptFragment> {
  private final Provider<GuidelineRepository> mGuidelineRepoProvider;

  public DiseasePromptInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
    this.mGuidelineRepoProvider = mGuidelineRepoProvider;
  }

  @Override
  public void injectMembers(DiseasePromptFragment instance) {
    // get() is called on each injection, so whether instances are shared depends on the provider's
    // binding.
    injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
  }

    /**
     * Static, so a caller holding a repository can assign it without a provider.
     */
    public static void injectMGuidelineRepo(DiseasePromptFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
