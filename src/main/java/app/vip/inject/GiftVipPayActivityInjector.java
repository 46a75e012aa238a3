package app.vip.inject;

import app.collect.UserRepo;
import app.pay2.PaymentManager;

import cn.dorvebex.vip.ui.GiftVipPayActivity;

import dagger.MembersInjector;

/**
 * Setters write public fields of an activity in another package; a null argument is stored as
 * given.
 */
public final class GiftVipPayActivityInjector implements MembersInjector<GiftVipPayActivity> {
    public static void injectPayActivityE(GiftVipPayActivity activity, PaymentManager payUtil) {
        activity.payUtil = payUtil;
    }

    public static void injectPayActivityF(GiftVipPayActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
