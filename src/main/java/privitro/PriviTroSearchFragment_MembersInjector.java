/*
 * Dagger MembersInjector that fills PriviTroSearchFragment's mGuidelineRepo. injectMembers asks
 * the provider for an instance on each call and assigns it through the static
 * injectMGuidelineRepo. That method can also be called on its own to set the field to any
 * repository.
 */
package privitro;

import cn.dorvebex.guideline.search.privitro.PriviTroSearchFragment;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PriviTroSearchFragment_MembersInjector implements MembersInjector<PriviTroSearchFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;

    public PriviTroSearchFragment_MembersInjector(Provider<GuidelineRepository> mGuidelineRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
    }

    @Override
    public void injectMembers(PriviTroSearchFragment instance) {
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
    }

    public static void injectMGuidelineRepo(PriviTroSearchFragment instance, GuidelineRepository mGuidelineRepo) {
        instance.mGuidelineRepo = mGuidelineRepo;
    }
}
