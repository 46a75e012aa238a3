package app.vip.inject;

import app.collect.UserGoldRepository;
import app.collect.UserRepo;

import cn.dorvebex.vip.ui.GuidelineDrugVipFragment;

import dagger.MembersInjector;

/**
 * Each setter writes one public field of the fragment; neither reads the other, so call order does
 * not matter.
 */
public final class GuidelineDrugVipFragmentInjector implements MembersInjector<GuidelineDrugVipFragment> {
    public static void injectDrugVipFragmentI(GuidelineDrugVipFragment fragment, UserGoldRepository giftRepo) {
        fragment.giftRepo = giftRepo;
    }

    public static void injectDrugVipFragmentH(GuidelineDrugVipFragment fragment, UserRepo userRepo) {
        fragment.userRepo = userRepo;
    }
}
