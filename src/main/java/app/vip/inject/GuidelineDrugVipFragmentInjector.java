/*
 * Dagger members injector for GuidelineDrugVipFragment: injectMembers gets a UserGoldRepository
 * and then a UserRepo from their providers and writes them into the fragment's giftRepo and
 * userRepo fields.
 */
package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GuidelineDrugVipFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineDrugVipFragmentInjector implements MembersInjector<GuidelineDrugVipFragment> {
    private final Provider<UserGoldRepository> giftRepoProvider;
    private final Provider<UserRepo> userRepoProvider;

    /**
     * Callers must pass the UserGoldRepository provider first and the UserRepo provider second,
     * the same order injectMembers reads them.
     */
    public GuidelineDrugVipFragmentInjector(Provider<UserGoldRepository> giftRepoProvider, Provider<UserRepo> userRepoProvider) {
        this.giftRepoProvider = giftRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GuidelineDrugVipFragment instance) {
        injectGiftRepo(instance, giftRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    /**
     * Writes the field directly, so giftRepo must stay public while this class sits in another
     * package.
     */
    public static void injectGiftRepo(GuidelineDrugVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectUserRepo(GuidelineDrugVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
