package research;

import cn.dorvebex.guideline.search.research.ResearchSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ResearchSearchFragment_MembersInjector implements MembersInjector<ResearchSearchFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public ResearchSearchFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(ResearchSearchFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(ResearchSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.guidelineRepo = guidelineRepo;
    }
}
