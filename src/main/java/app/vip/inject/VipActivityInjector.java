/*
 * Dagger members injector for VipActivity: each injectMembers call takes a UserGoldRepository and
 * then a UserRepo from the providers and stores them in giftRepo and userRepo through the static
 * setters.
 */
package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.VipActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VipActivityInjector implements MembersInjector<VipActivity> {
    private final Provider<UserGoldRepository> giftRepoProvider;
    private final Provider<UserRepo> userRepoProvider;

    /**
     * Provider order here matches the order in which injectMembers reads them.
     */
    public VipActivityInjector(Provider<UserGoldRepository> giftRepoProvider, Provider<UserRepo> userRepoProvider) {
        this.giftRepoProvider = giftRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(VipActivity instance) {
        injectGiftRepo(instance, giftRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Direct field writes across packages require giftRepo and userRepo to stay public.
     */
    public static void injectGiftRepo(VipActivity activity, UserGoldRepository giftRepo) {
        activity.giftRepo = giftRepo;
    }

    public static void injectUserRepo(VipActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }
}
