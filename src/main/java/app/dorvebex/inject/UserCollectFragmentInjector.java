package app.dorvebex.inject;

import app.collect.UserRepo;

import repository.GuidelineRepository;

import cn.dorvebex.guideline.my.fragment.UserCollectFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Static setters write straight into the fragment's fields, so those fields must stay public
 * because the fragment is in another package.
 */
public final class UserCollectFragmentInjector implements MembersInjector<UserCollectFragment> {
    private final Provider<GuidelineRepository> argProvider;
    private final Provider<UserRepo> arginjectUserRepoProvider;

    public UserCollectFragmentInjector(Provider<GuidelineRepository> argProvider, Provider<UserRepo> arginjectUserRepoProvider) {
        this.argProvider = argProvider;
        this.arginjectUserRepoProvider = arginjectUserRepoProvider;
    }

    @Override
    public void injectMembers(UserCollectFragment instance) {
        injectGuidelineRepo(instance, argProvider.get());
        injectUserRepo(instance, arginjectUserRepoProvider.get());
    }

    public static void injectGuidelineRepo(UserCollectFragment instance, GuidelineRepository arg) {
        instance.mGuidelineRepo = arg;
    }

    public static void injectUserRepo(UserCollectFragment instance, UserRepo arg) {
        instance.mUserRepo = arg;
    }
}
