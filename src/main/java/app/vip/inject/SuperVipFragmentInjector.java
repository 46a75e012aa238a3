package app.vip.inject;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.vip.ui.SuperVipFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The fields written here are mGuidelineRepo and mUserRepo, unlike the plain names the other
 * injectors set.
 */
public final class SuperVipFragmentInjector implements MembersInjector<SuperVipFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;
    private final Provider<UserRepo> mUserRepoProvider;

    public SuperVipFragmentInjector(Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<UserRepo> mUserRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(SuperVipFragment instance) {
        injectSuperFragmentF(instance, mGuidelineRepoProvider.get());
        injectSuperFragmentE(instance, mUserRepoProvider.get());
    }

    public static void injectSuperFragmentF(SuperVipFragment fragment, GuidelineRepository mGuidelineRepo) {
        fragment.mGuidelineRepo = mGuidelineRepo;
    }

    public static void injectSuperFragmentE(SuperVipFragment fragment, UserRepo mUserRepo) {
        fragment.mUserRepo = mUserRepo;
    }
}
