/*
 * Supplies a UserCollectFragment with its two repositories as a Dagger MembersInjector. The
 * constructor keeps one provider per dependency. injectMembers calls each provider once and hands
 * the results to the static setters, the guideline repository first and then the user repository.
 * The static setters can also be called on their own with values already at hand, bypassing the
 * providers.
 */
package app.dorvebex.inject;

import app.collect.UserRepo;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.my.fragment.UserCollectFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserCollectFragmentInjector implements MembersInjector<UserCollectFragment> {
    private final Provider<GuidelineRepository> guidelineRepoProvider;
    private final Provider<UserRepo> userRepoProvider;

    public UserCollectFragmentInjector(Provider<GuidelineRepository> guidelineRepoProvider, Provider<UserRepo> userRepoProvider) {
        this.guidelineRepoProvider = guidelineRepoProvider;
        this.userRepoProvider = userRepoProvider;
    }

    @Override
    public void injectMembers(UserCollectFragment instance) {
        injectGuidelineRepo(instance, guidelineRepoProvider.get());
        injectUserRepo(instance, userRepoProvider.get());
    }

    public static void injectGuidelineRepo(UserCollectFragment instance, GuidelineRepository guidelineRepo) {
        instance.mGuidelineRepo = guidelineRepo;
    }

    public static void injectUserRepo(UserCollectFragment instance, UserRepo userRepo) {
        instance.mUserRepo = userRepo;
    }
}
