/*
 * Dagger MembersInjector that fills SearchPriviTro's mGuidelineRepo. Each injectMembers call takes
 * an instance from the provider and assigns it through the static injectMGuidelineRepo. That
 * method can also set the field directly.
 */
package privitro;

import cn.dorvebex.guideline.search.privitro.SearchPriviTro;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchPriviTro_MembersInjector implements MembersInjector<SearchPriviTro> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public SearchPriviTro_MembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(SearchPriviTro instance) {
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    public static void injectMGuidelineRepo(SearchPriviTro instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
