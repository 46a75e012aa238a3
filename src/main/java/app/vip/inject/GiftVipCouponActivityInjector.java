package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GiftVipCouponActivity;

import dagger.MembersInjector;

/**
 * Assigns the field directly, so userRepo must stay public; the activity lives in another package.
 */
public final class GiftVipCouponActivityInjector implements MembersInjector<GiftVipCouponActivity> {
    public static void injectCouponDependency(GiftVipCouponActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
