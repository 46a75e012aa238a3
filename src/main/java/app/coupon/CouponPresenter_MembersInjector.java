/*
 * Sets the repository field of a CouponPresenter. injectMembers asks the provider for a repository
 * on each call and stores it through injectMRepo, which can also be called directly with a
 * repository already in hand.
 */
package app.coupon;

import repository.GuidelineRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CouponPresenter_MembersInjector implements MembersInjector<CouponPresenter> {
    private final Provider<GuidelineRepository> mRepoProvider;

    public CouponPresenter_MembersInjector(Provider<GuidelineRepository> mRepoProvider) {
        this.mRepoProvider = mRepoProvider;
    }

    @Override
    public void injectMembers(CouponPresenter instance) {
        injectMRepo(instance, mRepoProvider.get());
    }

    public static void injectMRepo(CouponPresenter instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }
}
