package privitro;

import cn.dorvebex.guideline.search.privitro.PriviTroSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PriviTroSearchFragment_MembersInjector implements MembersInjector<PriviTroSearchFragment> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public PriviTroSearchFragment_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(PriviTroSearchFragment instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(PriviTroSearchFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
