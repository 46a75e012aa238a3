package privitro;

import cn.dorvebex.guideline.search.privitro.SearchPriviTro;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchPriviTro_MembersInjector implements MembersInjector<SearchPriviTro> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public SearchPriviTro_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(SearchPriviTro instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(SearchPriviTro instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
