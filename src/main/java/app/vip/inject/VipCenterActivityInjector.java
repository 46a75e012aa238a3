package app.vip.inject;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.vip.ui.VipCenterActivity;

import dagger.MembersInjector;

public final class VipCenterActivityInjector implements MembersInjector<VipCenterActivity> {
    public static void injectCenterActivityF(VipCenterActivity activity, GuidelineRepository guidelineRepo) {
        activity.guidelineRepo = guidelineRepo;
    }

    public static void injectCenterActivityE(VipCenterActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }

    /**
     * GuideRepository and GuidelineRepository are distinct types, so these two repository arguments
     * cannot be swapped.
     */
    public static void injectCenterActivityG(VipCenterActivity activity, GuideRepository mrRepo) {
        activity.mrRepo = mrRepo;
    }
}
