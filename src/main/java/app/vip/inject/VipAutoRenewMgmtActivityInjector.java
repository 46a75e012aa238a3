/*
 * Dagger members injector that sets VipAutoRenewMgmtActivity.userRepo to one UserRepo taken from
 * its provider on each injectMembers call.
 */
package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.VipAutoRenewMgmtActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VipAutoRenewMgmtActivityInjector implements MembersInjector<VipAutoRenewMgmtActivity> {
    private final Provider<UserRepo> userRepoProvider;

    public VipAutoRenewMgmtActivityInjector(Provider<UserRepo> userRepoProvider) {
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(VipAutoRenewMgmtActivity instance) {
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Can be used without a provider to place any UserRepo, including null, into the field; the
     * target field must stay public.
     */
    public static void injectUserRepo(VipAutoRenewMgmtActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
