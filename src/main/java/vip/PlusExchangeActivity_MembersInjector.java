/*
 * Writes a GuidelineRepository into a PlusExchangeActivity's mGuidelineRepo field. injectMembers
 * takes a value from the provider each time it runs and the static injectMRepo assigns it, so a
 * caller may also set the field without a provider.
 */
package vip;

import cn.dorvebex.vip.PlusExchangeActivity;
import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlusExchangeActivity_MembersInjector implements MembersInjector<PlusExchangeActivity> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public PlusExchangeActivity_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(PlusExchangeActivity instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(PlusExchangeActivity instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
