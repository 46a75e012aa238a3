package app.vip.inject;

import app.collect.UserRepo;
import app.pay2.PaymentManager;

import cn.dorvebex.vip.ui.GiftVipCardFragment;

import dagger.MembersInjector;

/**
 * The fragment is in another package, so payUtil and userRepo must remain public fields.
 */
public final class GiftVipCardFragmentInjector implements MembersInjector<GiftVipCardFragment> {
    public static void injectCardFragmentE(GiftVipCardFragment fragment, PaymentManager payUtil) {
        fragment.payUtil = payUtil;
    }

    public static void injectCardFragmentF(GiftVipCardFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
