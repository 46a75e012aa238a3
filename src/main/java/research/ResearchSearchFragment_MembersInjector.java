/*
 * Dagger MembersInjector that fills ResearchSearchFragment's guidelineRepo. injectMembers takes an
 * instance from the provider on each call and assigns it through the static injectGuidelineRepo,
 * which other code can also call to set the field directly.
 */
package research;

import cn.dorvebex.guideline.search.research.ResearchSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ResearchSearchFragment_MembersInjector implements MembersInjector<ResearchSearchFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;

    public ResearchSearchFragment_MembersInjector(Provider<GuidelineRepository> guidelineRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
    }

    @Override
    public void injectMembers(ResearchSearchFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
    }

    public static void injectGuidelineRepo(ResearchSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
