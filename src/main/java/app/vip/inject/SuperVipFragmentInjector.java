package app.vip.inject;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.vip.ui.SuperVipFragment;

import dagger.MembersInjector;

/**
 * The fields written here are mGuidelineRepo and mUserRepo, unlike the plain names the other
 * injectors set.
 */
public final class SuperVipFragmentInjector implements MembersInjector<SuperVipFragment> {
    public static void injectSuperFragmentF(SuperVipFragment fragment, GuidelineRepository mGuidelineRepo) {
        fragment.mGuidelineRepo = mGuidelineRepo;
    }

    public static void injectSuperFragmentE(SuperVipFragment fragment, UserRepo mUserRepo) {
        fragment.mUserRepo = mUserRepo;
    }
}
