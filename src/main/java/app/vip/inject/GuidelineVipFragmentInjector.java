package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.vip.ui.GuidelineVipFragment;

import dagger.MembersInjector;

/**
 * Each setter writes one public field and none reads another, so any call order leaves the same
 * state.
 */
public final class GuidelineVipFragmentInjector implements MembersInjector<GuidelineVipFragment> {
    public static void injectVipFragmentT(GuidelineVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectVipFragmentA(GuidelineVipFragment fragment, GuidelineRepository guidelineRepo) {
        fragment.guidelineRepo = guidelineRepo;
    }

    public static void injectVipFragmentS(GuidelineVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
