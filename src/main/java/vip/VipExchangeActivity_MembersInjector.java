/*
 * Fills the mGuidelineRepo field of a VipExchangeActivity from a provider of GuidelineRepository.
 * Each injectMembers call fetches one value and assigns it through the static injectMRepo, which
 * is also usable on its own.
 */
package vip;

import cn.dorvebex.vip.VipExchangeActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VipExchangeActivity_MembersInjector implements MembersInjector<VipExchangeActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public VipExchangeActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(VipExchangeActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(VipExchangeActivity instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
