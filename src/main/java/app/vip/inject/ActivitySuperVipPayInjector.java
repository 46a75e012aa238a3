package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.ActivitySuperVipPay;

import dagger.MembersInjector;

public final class ActivitySuperVipPayInjector implements MembersInjector<ActivitySuperVipPay> {
    /**
     * Writes the field directly, so userRepo must remain publicly accessible.
     */
    public static void injectSuperVipPayDependency(ActivitySuperVipPay pay, UserRepo userRepo) {
        pay.userRepo = userRepo;
    }
}
