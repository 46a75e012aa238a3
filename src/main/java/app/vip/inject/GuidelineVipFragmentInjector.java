/*
 * Dagger members injector for GuidelineVipFragment that wires three dependencies: a
 * UserGoldRepository into giftRepo, a GuidelineRepository into guidelineRepo and a UserRepo into
 * userRepo. injectMembers asks each provider once, in that order, and routes each value through
 * the matching static setter, which may also be called on its own.
 */
package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.vip.ui.GuidelineVipFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GuidelineVipFragmentInjector implements MembersInjector<GuidelineVipFragment> {
    private final Provider<UserGoldRepository> giftRepoProvider;
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<UserRepo> userRepoProvider;

    /**
     * The three provider types differ, and Java generics are invariant, so passing the arguments
     * in a swapped order fails to compile instead of filling the wrong fields.
     */
    public GuidelineVipFragmentInjector(Provider<UserGoldRepository> giftRepoProvider, Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider) {
        this.giftRepoProvider = giftRepoProvider;
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(GuidelineVipFragment instance) {
        injectGiftRepo(instance, giftRepoProvider.get());
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    public static void injectGiftRepo(GuidelineVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectGuidelineRepo(GuidelineVipFragment fragment, GuidelineRepository guidelineRepo) {
        fragment.guidelineRepo = guidelineRepo;
    }

    public static void injectUserRepo(GuidelineVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
