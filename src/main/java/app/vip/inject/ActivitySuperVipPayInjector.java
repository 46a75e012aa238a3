/*
 * Dagger members injector that takes one UserRepo from its provider on each injectMembers call and
 * stores it in ActivitySuperVipPay.mUserRepo.
 */
package app.vip.inject;

import app.collect.UserRepo;

import cn.dorvebex.vip.ui.ActivitySuperVipPay;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ActivitySuperVipPayInjector implements MembersInjector<ActivitySuperVipPay> {
    private final Provider<UserRepo> userRepoProvider;

    public ActivitySuperVipPayInjector(Provider<UserRepo> userRepoProvider) {
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(ActivitySuperVipPay instance) {
        injectMUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Assigns the field directly, so mUserRepo must stay public while this class sits in another
     * package.
     */
    public static void injectMUserRepo(ActivitySuperVipPay pay, UserRepo userRepo) {
        pay.mUserRepo = userRepo;
    }
}
