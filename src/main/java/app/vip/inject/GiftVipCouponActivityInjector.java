/*
 * Dagger members injector that asks its provider for one UserRepo on each injectMembers call and
 * stores it in GiftVipCouponActivity.mUserRepo through the static setter.
 */
package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GiftVipCouponActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GiftVipCouponActivityInjector implements MembersInjector<GiftVipCouponActivity> {
    private final Provider<UserRepo> userRepoProvider;

    public GiftVipCouponActivityInjector(Provider<UserRepo> userRepoProvider) {
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GiftVipCouponActivity instance) {
        injectMUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Because it writes the field directly, mUserRepo must remain public.
     */
    public static void injectMUserRepo(GiftVipCouponActivity activity, UserRepo userRepo) {
        activity.mUserRepo = userRepo;
    }
}
