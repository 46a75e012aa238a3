package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.VipAutoRenewMgmtActivity;

import dagger.MembersInjector;

public final class VipAutoRenewMgmtActivityInjector implements MembersInjector<VipAutoRenewMgmtActivity> {
    /**
     * Stores the reference directly, so the activity's userRepo must stay public.
     */
    public static void injectAutoRenewDependency(VipAutoRenewMgmtActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
