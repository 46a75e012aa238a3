/*
 * Dagger members injector for GiftVipCardFragment: injectMembers takes one PaymentManager and then
 * one UserRepo from their providers and hands each to a static setter that writes the matching
 * field.
 */
package app.vip.inject;

import app.collect.UserRepo;
import app.pay2.PaymentManager;

import cn.dorvebex.vip.ui.GiftVipCardFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GiftVipCardFragmentInjector implements MembersInjector<GiftVipCardFragment> {
    private final Provider<PaymentManager> payUtilProvider;
    private final Provider<UserRepo> userRepoProvider;

    /**
     * Each provider decides whether get returns a new or a shared instance; this class only keeps
     * the providers.
     */
    public GiftVipCardFragmentInjector(Provider<PaymentManager> payUtilProvider, Provider<UserRepo> userRepoProvider) {
        this.payUtilProvider = payUtilProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GiftVipCardFragment instance) {
        injectPayUtil(instance, payUtilProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Both setters write fields directly, so payUtil and userRepo must stay public across
     * packages.
     */
    public static void injectPayUtil(GiftVipCardFragment fragment, PaymentManager payUtil) {
        fragment.payUtil = payUtil;
    }

    public static void injectUserRepo(GiftVipCardFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
