/*
 * Dagger members injector for GiftVipPayActivity that, on each injectMembers call, takes a
 * PaymentManager and then a UserRepo from its providers and passes each to a static setter for the
 * matching field.
 */
package app.vip.inject;

import app.collect.UserRepo;
import app.pay2.PaymentManager;

import cn.dorvebex.vip.ui.GiftVipPayActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GiftVipPayActivityInjector implements MembersInjector<GiftVipPayActivity> {
    private final Provider<PaymentManager> payUtilProvider;
    private final Provider<UserRepo> userRepoProvider;

    public GiftVipPayActivityInjector(Provider<PaymentManager> payUtilProvider, Provider<UserRepo> userRepoProvider) {
        this.payUtilProvider = payUtilProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GiftVipPayActivity instance) {
        injectPayUtil(instance, payUtilProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * These public static setters can also be called without any provider to place a
     * PaymentManager or UserRepo into an activity.
     */
    public static void injectPayUtil(GiftVipPayActivity activity, PaymentManager payUtil) {
        activity.payUtil = payUtil;
    }

    public static void injectUserRepo(GiftVipPayActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
