/*
 * Dagger members injector that gives SuperVipFragment a GuidelineRepository in mGuidelineRepo and
 * a UserRepo in mUserRepo, taking one of each from its provider per injectMembers call, guideline
 * repository first.
 */
package app.vip.inject;

import app.collect.UserRepo;
import repository.GuidelineRepository;

import cn.dorvebex.vip.ui.SuperVipFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SuperVipFragmentInjector implements MembersInjector<SuperVipFragment> {
    private final Provider<GuidelineRepository> mGuidelineRepoProvider;
    private final Provider<UserRepo> mUserRepoProvider;

    /**
     * Provider generics are invariant, so passing the two providers in the wrong order does not
     * compile.
     */
    public SuperVipFragmentInjector(Provider<GuidelineRepository> mGuidelineRepoProvider, Provider<UserRepo> mUserRepoProvider) {
        this.mGuidelineRepoProvider = mGuidelineRepoProvider;
        this.mUserRepoProvider = mUserRepoProvider;
    }

    @Override
    public void injectMembers(SuperVipFragment instance) {
        injectMGuidelineRepo(instance, mGuidelineRepoProvider.get());
        injectMUserRepo(instance, mUserRepoProvider.get());
    }

    /**
     * Writing fields directly means both target fields must stay public.
     */
    public static void injectMGuidelineRepo(SuperVipFragment fragment, GuidelineRepository mGuidelineRepo) {
        fragment.mGuidelineRepo = mGuidelineRepo;
    }

    public static void injectMUserRepo(SuperVipFragment fragment, UserRepo mUserRepo) {
        fragment.mUserRepo = mUserRepo;
    }
}
