package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.VipActivity;

import dagger.MembersInjector;

/**
 * Both setters assign independent public fields directly, so their call order does not matter.
 */
public final class VipActivityInjector implements MembersInjector<VipActivity> {
    public static void injectVipActivityE(VipActivity activity, UserGoldRepository giftRepo) {
        activity.giftRepo = giftRepo;
    }

    public static void injectVipActivityD(VipActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
