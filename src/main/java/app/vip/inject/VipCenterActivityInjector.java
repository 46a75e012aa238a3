/*
 * Dagger members injector for VipCenterActivity that, on each injectMembers call, reads a
 * GuidelineRepository, a UserRepo and a GuideRepository from three providers in that order and
 * writes them into guidelineRepo, userRepo and mrRepo through static setters. The setters are
 * public, so a caller can fill a single field without going through the providers.
 */
package app.vip.inject;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.android.api.GuideRepository;
import cn.dorvebex.vip.ui.VipCenterActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class VipCenterActivityInjector implements MembersInjector<VipCenterActivity> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<UserRepo> userRepoProvider;
    private final Provider<GuideRepository> mrRepoProvider;

    /**
     * Takes its three providers in the same order injectMembers calls them; each get may return a
     * shared or a new instance, depending on the provider.
     */
    public VipCenterActivityInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider, Provider<GuideRepository> mrRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.userRepoProvider = userRepoProvider;
        this.mrRepoProvider = mrRepoProvider;
    }

    @Override
    public void injectMembers(VipCenterActivity instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
        injectMrRepo(instance, mrRepoProvider.get());
    }

    public static void injectGuidelineRepo(VipCenterActivity activity, GuidelineRepository guidelineRepo) {
        activity.guidelineRepo = guidelineRepo;
    }

    public static void injectUserRepo(VipCenterActivity activity, UserRepo userRepo) {
        activity.userRepo = userRepo;
    }

    /**
     * GuideRepository and GuidelineRepository are distinct types, so these two repository arguments
     * cannot be swapped.
     */
    public static void injectMrRepo(VipCenterActivity activity, GuideRepository mrRepo) {
        activity.mrRepo = mrRepo;
    }
}
